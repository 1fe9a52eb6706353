// Stand-in for Fresco com.facebook.drawee (not served by any reachable registry): only the members this app calls.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {

    private static final ImagePipeline imagePipeline = new ImagePipeline();

    /** The pipeline whose memory cache the SimpleDraweeViews share. */
    public static ImagePipeline getImagePipeline() {
        // This works without Fresco.initialize in this stub, but the real Fresco must be
        // initialized first.
        return imagePipeline;
    }
}
