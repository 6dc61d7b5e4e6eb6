/*
 * Contract for a crop screen that shows or hides progress and saves a rotated bitmap.
 */
package camera.scanner.v3.landing.view;

public interface CropActivityView{
    void showProgress();

    void hideProgress();

    void saveRotatedBitmap(String fileName);

}
