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
    private String targeting;

    public PublisherAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The value the ad request would be targeted with (the ad level).
     */
    public String getTargeting() {
        return targeting;
    }

    /**
     * "Loads" the ad: shows the placeholder text.
     */
    public void loadAd(String targeting) {
        this.targeting = targeting;
        setText("Ad " + adUnitId);
    }
}
