package com.pb.spectrum.platform.server.config.rest.managers.folder;

import com.pb.spectrum.platform.server.config.api.folder.FolderConfigurationException;

import java.util.Arrays;
import java.util.List;

/**
 * Turns a URL path segment into folder names, keeping "\/" as a literal slash inside a name.
 */
public class FolderConfigurationUtils
{
	public List<String> parseFolderPath(String folderPath) throws FolderConfigurationException
	{
		String escapedForwardSlash    = "\\/";
		String folderSeperator        = "/";
		CharSequence escapeCharSequence  = escapedForwardSlash;
		// Placeholder character that stands in for each "\/" so the split on "/" leaves
		// escaped slashes intact.
		CharSequence targetCharSequence  = String.valueOf((char)254);
		
		// The framework has already decoded the path, so an encoded empty segment is rejected too.
		if(folderPath.contains("//") ) {
			throw new FolderConfigurationException("Invalid folder path [" + folderPath +"]");
		}
		if(!folderPath.contains(escapeCharSequence)) {
			// A leading "/" yields an empty first name; trailing empty names are dropped by
			// split.
			return Arrays.asList(folderPath.split("/"));
		} else {
			//folder path contains any token which starts with escape chars
			//that token is putted back while spitting and reforming to decoded form
			String folders = folderPath.replace(escapeCharSequence, targetCharSequence);
			// Arrays.asList supports set, so names are restored in place; e.g. "a\/b/c" gives
			// ["a/b", "c"].
			List<String> folderList = Arrays.asList(folders.split("/"));
			for( int i = 0; i < folderList.size(); i++) {
				folderList.set(i, folderList.get(i).replace(targetCharSequence,folderSeperator)); 
			}
			return folderList;
		}
	}

	public boolean isRootFolderPath(String folderPath)
	{
		return "/".equals(folderPath);
	}

}
