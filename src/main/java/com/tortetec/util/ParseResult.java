package com.tortetec.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A list reply from the camera: the file list (getFileList), or the movie sizes it can record
 * (qryDeviceRecSizeList) as device values with their labels at the same positions.
 */
public class ParseResult {

    private final List<FileItem> fileItemList;
    private final ArrayList<String> recIndexList;
    private final ArrayList<String> recInfoList;

    /** fileItemList may be null (a size list); the two size lists must not be. */
    public ParseResult(List<FileItem> fileItemList, ArrayList<String> recIndexList, ArrayList<String> recInfoList) {
        this.fileItemList = fileItemList;
        this.recIndexList = recIndexList;
        this.recInfoList = recInfoList;
    }

    public List<FileItem> getFileItemList() {
        return fileItemList;
    }

    public ArrayList<String> getRecIndexList() {
        return recIndexList;
    }

    public ArrayList<String> getRecInfoList() {
        return recInfoList;
    }

    @Override
    public String toString() {
        StringBuilder names = new StringBuilder();
        if (fileItemList != null) {
            for (FileItem item : fileItemList) {
                names.append(names.length() == 0 ? "" : ", ").append(item.NAME);
            }
        }
        return "ParseResult{files=[" + names + "], recIndexList=" + recIndexList + ", recInfoList=" + recInfoList + "}";
    }
}
