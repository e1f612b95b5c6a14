// Stand-in for one Baidu feed ad that the SDK renders (express).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ExpressResponse extends StandInBdAd {
    private final int width;
    private ExpressInteractionListener interactionListener;
    private ExpressDislikeListener dislikeListener;
    private boolean exposed;

    ExpressResponse(Context context, String adPlaceId, int width) {
        super(context, adPlaceId);
        this.width = width;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        dislikeListener = listener;
    }

    /** Builds the view (width from the request, 120 dp high); it is exposed once it is in a window. */
    public void render() {
        // This stub draws its own view with a close control at a fixed 120 dp height, not the
        // network's ad material.
        float density = context.getResources().getDisplayMetrics().density;
        View v = buildView(context, "Close");
        v.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? (int) (width * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (120 * density)));
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed && interactionListener != null) {
                    exposed = true;
                    interactionListener.onAdExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (interactionListener != null) {
            interactionListener.onAdRenderSuccess(v, width, 120);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    @Override
    void clicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick();
        }
    }

    @Override
    void closed() {
        if (dislikeListener != null) {
            // The dislike reason is always the fixed string "closed" in this stub.
            dislikeListener.onDislikeItemClick("closed");
        }
    }

    public interface ExpressInteractionListener {
        void onAdExposed();

        void onAdClick();

        void onAdRenderSuccess(View view, float width, float height);
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);
    }
}
