/*
 * Listener contract pairing a per-file message callback with a cancellation query.
 */
package camera.scanner.v3.clipboard;

public interface FileOperationListener {
    void onFileProcessed(String message);

    boolean isOperationCancelled();
}
