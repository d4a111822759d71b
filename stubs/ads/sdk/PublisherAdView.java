package ads.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's publisher ad view: a plain view that shows a placeholder with its ad unit id instead
 * of an ad.
 */
public class PublisherAdView extends TextView {

    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * "Loads" the ad targeted with the given value (the ad level): shows the placeholder text.
     */
    public void loadAd(String targeting) {
        // Ignores the targeting and requests nothing, whereas the SDK's loadAd fetches an ad.
        setText("Ad " + adUnitId);
    }
}
