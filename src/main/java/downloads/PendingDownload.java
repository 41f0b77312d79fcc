/*
 * A download that waits for the storage permission: what MainActivity.startDownload was given,
 * kept until onRequestPermissionsResult resumes or drops it.
 */
package downloads;

public final class PendingDownload {
    public String url;
    public String userAgent;
    public String contentDisposition;
    public String mimeType;
}
