/*
 * Callback through which a fragment reports that its setup is done.
 */
package camera.scanner.v3.drive.view;

public interface CloudView {
    void onFragmentSetUpDone(Object object);
}
