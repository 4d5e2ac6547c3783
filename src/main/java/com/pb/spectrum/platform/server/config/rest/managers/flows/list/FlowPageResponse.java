package com.pb.spectrum.platform.server.config.rest.managers.flows.list;

import java.io.Serializable;

/**
 * Paging figures of a flow list: the 0-based page asked for, the page size, the number of flows
 * that match, the number of pages they fill and the offset of the page's first flow.
 */
public class FlowPageResponse implements Serializable {

    private int page;
    private int limit;
    private long total;
    private long pages;
    private int skip;

    public void updatePageResponse(int limit, long total, int page) {
        this.limit = limit;
        this.total = total;
        this.page = page;
        this.pages = limit > 0 ? (total + limit - 1) / limit : 0;
        this.skip = Math.max(page, 0) * limit;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public long getTotal() {
        return total;
    }

    public long getPages() {
        return pages;
    }

    public int getSkip() {
        return skip;
    }
}
