// Stand-in for the server's folder item: a leaf of the folder tree that stands for a stored entity.
package com.pb.spectrum.platform.server.config.core.folder;

public class FolderItem extends Folder {
}
