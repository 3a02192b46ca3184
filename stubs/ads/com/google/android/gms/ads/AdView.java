// Stand-in for the ad service's banner: a view that shows a plain word where the ad would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Sets fixed text at once, whereas the library fetches an ad asynchronously.
        setText("Anuncio");
    }
}
