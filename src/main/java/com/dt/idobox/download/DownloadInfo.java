/*
 * The fields are package-private and volatile: DownloadManager's worker thread writes them, and
 * other threads read them through the getters. state starts at WAITING.
 */
package com.dt.idobox.download;

import com.idotools.http.HttpHandler;

/**
 * How one download goes: its state, and bytes received of its length.
 */
public class DownloadInfo {
    private final String fileName;
    volatile HttpHandler.State state = HttpHandler.State.WAITING;
    volatile long fileLength;
    volatile long progress;

    DownloadInfo(String fileName) {
        this.fileName = fileName;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public long getFileLength() {
        return fileLength;
    }

    public long getProgress() {
        return progress;
    }

    public String getFileName() {
        return fileName;
    }
}
