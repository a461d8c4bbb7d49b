/*
 * Pairs one image's file name and raw bytes with a progress flag, the ProgressBar shown while it
 * loads, and a download URL. Accessors read and assign fields directly.
 */
package evsanix.habesha_calendar.Classes;

import android.widget.ProgressBar;

public class TemplateImage {
    private String fileName;
    private byte[] byteData;
    private boolean isOnProgress;
    private ProgressBar spinner;
    private String downloadUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getByteData() {
        return byteData;
    }

    /**
     * The array is stored as passed, so later changes by the caller show up here.
     */
    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    public boolean isOnProgress() {
        return isOnProgress;
    }

    public void setOnProgress(boolean onProgress) {
        isOnProgress = onProgress;
    }

    public ProgressBar getSpinner() {
        return spinner;
    }

    public void setSpinner(ProgressBar spinner) {
        this.spinner = spinner;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * downloadUrl is not a parameter and stays null until setDownloadUrl is called.
     */
    public TemplateImage(String fileName, byte[] byteData, boolean isOnProgress, ProgressBar spinner) {
        this.fileName = fileName;
        this.byteData = byteData;
        this.isOnProgress = isOnProgress;
        this.spinner = spinner;
    }
}
