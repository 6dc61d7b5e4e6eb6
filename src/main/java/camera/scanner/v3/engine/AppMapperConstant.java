/*
 * Lazily created single instance that holds the intent extra key and the two values that choose
 * the launch or exit ad path.
 */
package camera.scanner.v3.engine;

public class AppMapperConstant {


    private static AppMapperConstant instance = null;

    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static AppMapperConstant getInstance() {
        if (instance == null) {
            synchronized (AppMapperConstant.class) {
                if (instance == null) instance = new AppMapperConstant();
            }
        }
        return instance;
    }


    public final String FULLADSTYPE = "full_ads_type";


    public final String Launch_FullAds = "Launch";
    public final String Exit_FullAds = "Exit";


}
