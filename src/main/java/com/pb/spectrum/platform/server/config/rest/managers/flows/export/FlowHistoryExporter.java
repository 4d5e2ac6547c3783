/*
 * Turns flow history items into an .xls workbook, saves it as a new file under the configured
 * temporary folder and returns that file; nothing here deletes it. The single sheet gets the
 * HEADERS row, then one row per item in list order. Any IOException is rethrown as
 * SpectrumLocalizedException.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.export;

import com.pb.spectrum.platform.server.common.CommonConfiguration;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.items.HistoryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Writes flow history items to an Excel (.xls) file in the configured temporary folder, one row
 * per item under a header row.
 */
public class FlowHistoryExporter {

    /**
     * Positions must match the cell indexes 0 to 11 in createReportXLS; a new column needs both a
     * header here and a cell at the same index.
     */
    private static final String[] HEADERS = {"Id", "Name", "Type", "User", "Started", "Finished", "Status", "Processed",
            "Succeeded", "Failed", "Malformed", "Comments"};

    private final CommonConfiguration configuration;

    public FlowHistoryExporter(CommonConfiguration configuration) {
        this.configuration = configuration;
    }

    public File createReportXLS(List<HistoryItem> items) throws SpectrumLocalizedException {
        // Each call names its file from the current millisecond clock. The file is created when
        // the stream opens, so a failed export can leave it behind.
        File file = new File(configuration.getTmpDir(), "FlowHistory_" + System.currentTimeMillis() + ".xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet("Flow History");
            // One style is built once and shared by all date cells, since an .xls workbook holds a
            // limited number of cell styles.
            CellStyle dateStyle = workbook.createCellStyle();
            // In Excel format codes, mm after hh means minutes, so lowercase mm serves for both
            // month and minutes.
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
            Row header = sheet.createRow(0);
            for (int column = 0; column < HEADERS.length; column++) {
                header.createCell(column).setCellValue(HEADERS[column]);
            }
            // Row 0 is the header, so the item at list index i goes to row i + 1; for example, the
            // third item goes to row 3.
            int rowNumber = 1;
            for (HistoryItem item : items) {
                Row row = sheet.createRow(rowNumber++);
                row.createCell(0).setCellValue(item.getItemID());
                row.createCell(1).setCellValue(item.getName());
                // The null checks stop getValue and name() from throwing on a run that has no type
                // or status.
                row.createCell(2).setCellValue(item.getFlowType() == null ? null : item.getFlowType().getValue());
                row.createCell(3).setCellValue(item.getUser());
                setDate(row.createCell(4), item.getStarted(), dateStyle);
                setDate(row.createCell(5), item.getFinished(), dateStyle);
                row.createCell(6).setCellValue(item.getStatus() == null ? null : item.getStatus().name());
                row.createCell(7).setCellValue(item.getProcessed());
                row.createCell(8).setCellValue(item.getSucceeded());
                row.createCell(9).setCellValue(item.getFailed());
                row.createCell(10).setCellValue(item.getMalformed());
                row.createCell(11).setCellValue(item.getComments());
            }
            workbook.write(out);
        } catch (IOException e) {
            throw new SpectrumLocalizedException(e);
        }
        return file;
    }

    /**
     * A null date leaves the cell created but empty and unstyled, so a missing start or finish
     * shows as a blank cell.
     */
    private void setDate(Cell cell, Date date, CellStyle dateStyle) {
        if (date != null) {
            cell.setCellValue(date);
            cell.setCellStyle(dateStyle);
        }
    }
}
