/*
 * Applies one of a fixed set of color effects, chosen by the Effect enum, to an Android Bitmap
 * pixel by pixel. applyEffect first gets a mutable bitmap: a copy, or the source itself when asked
 * to work in place. It records the effect in a field readable through getEffect, then dispatches
 * to an effect* method that reads and writes each pixel with getPixel and setPixel. applyEffectOld
 * instead pulls all pixels into an int array, dispatches to an apply* method that rewrites the
 * array, and pushes the array back. Effects either do integer channel arithmetic (clamps, offsets,
 * scaling, gray averaging, softlight blending) or pass pixels through RGBAdjustFilter or
 * ChannelMixFilter, and beloved does both.
 */
package com.velsario.collagephotomaker;

import android.graphics.Bitmap;
import android.graphics.Color;

public class EffectWrapper {

    /**
     * Last effect chosen by applyEffect or applyEffectOld. It starts as NORMAL and is set only
     * once a bitmap is ready to process, so early returns leave it unchanged.
     */
    private Effect effect = Effect.NORMAL;

    /**
     * Computes Color1*Color2/255, rounded to nearest, using shifts instead of division. The +128
     * does the rounding, and since + binds tighter than >>, the return is ((t>>8)+t)>>8. Example
     * 255*255: t=65153, t>>8=254, (254+65153)>>8=255. With 8-bit inputs the result stays in
     * 0..255.
     */
    private static int multiply255(int Color1, int Color2)
    {
        int t = Color1 * Color2 + 128;
        return (t >> 8) + t >> 8;
    }

    /**
     * Soft-light blend of Color1 onto Color2 built from multiply255: the product, plus Color2
     * scaled by (screen minus product), where screen is 255 - (255-C2)(255-C1)/255. With Color1 =
     * 0 it reduces to Color2*Color2/255, so 128 becomes 64. With Color1 = 255 it gives C2 +
     * C2(255-C2)/255, so 128 becomes 192.
     */
    private static int softlight(int Color1, int Color2)
    {
        int product=multiply255(Color1, Color2);
        return product + multiply255(Color2, 255 - multiply255(255 - Color2, 255 - Color1) - product);
    }


    /**
     * Each constant has its own case in applyEffect. applyEffectOld has no NORMAL case, so there
     * NORMAL leaves the pixels as read.
     */
    public enum Effect {
        ADORABLE,
        ANTIQUE,
        BELOVED,
        COLOR1,
        COLOR2,
        COLOR3,
        COLOR4,
        COLOR5,
        COLOR6,
        DELIGHTFUL,
        GEM,
        HEAT,
        MOMENTUS,
        NORMAL,
        PRECIOUS,
        ROMANTIC,
        SEPIA
    }

    /**
     * Reports the effect of the last call that got as far as processing, not of calls that
     * returned early.
     */
    public Effect getEffect() {
        return effect;
    }

    /**
     * Applies an effect to the bitmap.
     *
     * @param pBitmap
     *            The bitmap.
     * @param pEffect
     *            The effect.
     */
    public Bitmap applyEffect(Bitmap pBitmap, Effect pEffect) {
        // Delegates with pUseSource false, so the caller's bitmap is never modified; if the copy
        // fails, the original comes back unprocessed.
        return applyEffect(pBitmap, pEffect, false);
    }

    /**
     * Applies an effect to the bitmap.
     *
     * @param pBitmap
     *            The bitmap.
     * @param pEffect
     *            The effect.
     */
    public Bitmap applyEffect(Bitmap pBitmap, Effect pEffect, boolean pUseSource) {
        // A null bitmap with a non-null effect is returned as is, so the caller gets null back.
        if (pBitmap == null && pEffect != null) {
            return pBitmap;
        }

        Bitmap lBitmap = null;
        // In-place mode needs a mutable bitmap, because setPixel throws on an immutable one. An
        // immutable source is returned untouched, and the effect field keeps its old value.
        if (pUseSource) {
            if (pBitmap.isMutable()) {
                lBitmap = pBitmap;
            } else {
                return pBitmap;
            }
        } else {
            try {
                // Copies to a mutable ARGB_8888 bitmap so setPixel works and every channel is 8
                // bits. When memory runs out, the unprocessed input is returned instead.
                lBitmap = pBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError e) {
                return pBitmap;
            }
        }
        effect = pEffect;

        // Select effect
        switch (effect) {
            case ADORABLE:
                effectAdorable(lBitmap);
                break;
            case ANTIQUE:
                effectAntique(lBitmap);
                break;
            case BELOVED:
                effectBeloved(lBitmap);
                break;
            case COLOR1:
                effectColor1(lBitmap);
                break;
            case COLOR2:
                effectColor2(lBitmap);
                break;
            case COLOR3:
                effectColor3(lBitmap);
                break;
            case COLOR4:
                effectColor4(lBitmap);
                break;
            case COLOR5:
                effectColor5(lBitmap);
                break;
            case COLOR6:
                effectColor6(lBitmap);
                break;
            case DELIGHTFUL:
                effectDelightful(lBitmap);
                break;
            case GEM:
                effectGem(lBitmap);
                break;
            case HEAT:
                effectHeat(lBitmap);
                break;
            case MOMENTUS:
                effectMomentus(lBitmap);
                break;
            case NORMAL:
                effectNormal(lBitmap);
                break;
            case PRECIOUS:
                effectPrecious(lBitmap);
                break;
            case ROMANTIC:
                effectRomantic(lBitmap);
                break;
            case SEPIA:
                effectSepia(lBitmap);
                break;
            default:
                effectNormal(lBitmap);
                break;
        }

        // Returns the copy, or the source itself in in-place mode, now holding the effect.
        return lBitmap;
    }

    /**
     * Same per-pixel loop as the other effect* methods: getPixel, split into 8-bit channels,
     * change them, then setPixel with the alpha kept.
     */
    private final void effectAdorable(Bitmap bitmap) {
        int j, i, rgb, a, r, g, b ;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Caps red at 215, green at 180 and blue at 75. For example, (240, 100, 200)
                // becomes (215, 100, 75).
                r = (215 < r ? 215 : r);
                g = (180 < g ? 180 : g);
                b = (75 < b ? 75 : b);

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));

            }
        }
    }

    private final void effectAntique(Bitmap bitmap) {
        int j, i, rgb, a, r, g, b ;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Runs two softlight passes. Green and blue blended with 0 become c*c/255 on each
                // pass, so 128 goes to 64 and then 16. Red blended with 102 drops less: 128
                // becomes 115 after the first pass and 102 after the second.
                r = softlight(102, r);                    //102 = rgb
                g = softlight(0, g);                    //0 = rgb
                b = softlight(0, b);                    //0 = rgb

                r = softlight(102, r);                    //102 = rgb
                g = softlight(0, g);                    //0 = rgb
                b = softlight(0, b);                    //0 = rgb

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));

            }
        }

    }

    private final void effectBeloved(Bitmap bitmap) {
        int j, i, rgb, a, r, g, b, gs ;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Built once outside the loop and reused for every pixel.
        RGBAdjustFilter rgbaf=new RGBAdjustFilter(0.1f,-0.1f,-0.3f);

        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;
                // Gray by plain average with truncation. It then gets one red-biased softlight
                // pass, as in antique, followed by the filter; alpha is kept.
                gs = (r + g + b) / 3;
                b = g = r = gs;

                r = softlight(102,r);
                g = softlight(0,g);
                b = softlight(0,b);

                bitmap.setPixel(i, j, rgbaf.filterRGB(0, 0, Color.argb(a, r, g, b)));


            }
        }

    }

    /**
     * Passes every pixel through an RGBAdjustFilter built with -0.3, -0.2 and -0.7. effectColor2
     * to effectColor6 differ only in those three factors, which match applyColor1 to applyColor6.
     */
    private final void effectColor1(Bitmap bitmap) {
        int j, i;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        RGBAdjustFilter rgbaf=new RGBAdjustFilter(-0.3f,-0.2f,-0.7f);
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                bitmap.setPixel(i, j,  rgbaf.filterRGB(i, j,  bitmap.getPixel(i,j)));
            }
        }
    }

    private final void effectColor2(Bitmap bitmap) {
        int j, i;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        RGBAdjustFilter rgbaf=new RGBAdjustFilter(0.1f,0.1f,-0.2f);
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                bitmap.setPixel(i, j, rgbaf.filterRGB(i, j,  bitmap.getPixel(i,j)));

            }
        }

    }

    private final void effectColor3(Bitmap bitmap) {
        int j, i;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        RGBAdjustFilter rgbaf=new RGBAdjustFilter(0.1f,-0.2f,-0.8f);
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                bitmap.setPixel(i, j, rgbaf.filterRGB(i, j,  bitmap.getPixel(i,j)));

            }
        }
    }

    private final void effectColor4(Bitmap bitmap) {
        int j, i;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        RGBAdjustFilter rgbaf=new RGBAdjustFilter(0.2f,-0.1f,-0.6f);
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                bitmap.setPixel(i, j, rgbaf.filterRGB(i, j,  bitmap.getPixel(i,j)));

            }
        }
    }

    private final void effectColor5(Bitmap bitmap) {
        int j, i;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        RGBAdjustFilter rgbaf=new RGBAdjustFilter(-0.1f,-0.4f,-0.5f);
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                bitmap.setPixel(i, j, rgbaf.filterRGB(i, j,  bitmap.getPixel(i,j)));

            }
        }
    }

    private final void effectColor6(Bitmap bitmap) {
        int j, i;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        RGBAdjustFilter rgbaf=new RGBAdjustFilter(-0.7f,0.1f,-0.8f);
        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                bitmap.setPixel(i, j, rgbaf.filterRGB(i, j,  bitmap.getPixel(i,j)));
            }
        }
    }

    private final void effectDelightful(Bitmap bitmap)
    {
        int j, i, rgb, a, r, g, b;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for(j=0; j<height; j++)
        {
            for(i=0; i<width; i++)
            {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Each pair of lines is multiply255 written inline. Red and green are scaled by
                // 255/255 and come back unchanged: 200 gives t=51128, then (199+51128)>>8 = 200.
                // Blue is scaled by 5/255 into 0..5.
                r= (r * 255 + 128);
                r = (r >> 8) + r >> 8;
                g= (g * 255 + 128);
                g = (g >> 8) + g >> 8;
                b= (b * 5 + 128);
                b = (b >> 8) + b >> 8;

                // Floors red and green at 34 and blue at 130. Since blue is at most 5 at this
                // point, every pixel gets blue 130.
                r = (34 > r ? 34 : r);
                g = (34 > g ? 34 : g);
                b = (130 > b ? 130 : b);

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));
            }
        }
    }

    private final void effectGem(Bitmap bitmap)
    {
        int j, i, rgb, a, r, g, b;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for(j=0; j<height; j++)
        {
            for(i=0; i<width; i++)
            {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Scales each channel through PixelUtils.multiply255 with 51, 153 and 51, and adds
                // the fixed offsets 102, 51 and 102. Color.argb then packs the results with the
                // original alpha.
                r = PixelUtils.multiply255(r, 51) + 102;
                g = PixelUtils.multiply255(g, 153) + 51;
                b = PixelUtils.multiply255(b, 51) + 102;

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));
            }
        }
    }

    private final void effectHeat(Bitmap bitmap)
    {
        int j, i, rgb, a, r, g, b;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for(j=0; j<height; j++)
        {
            for(i=0; i<width; i++)
            {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Warms the pixel: red up by 51 capped at 255, blue down by 51 clamped at 0, green
                // kept, so (251, 102, 203) becomes (255, 102, 152).
                r += 51;
                if (r > 255)
                    r = 255;
                b -= 51;
                if (b < 0)
                    b = 0;

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));
            }
        }
    }

    private final void effectMomentus(Bitmap bitmap)
    {
        int j, i, rgb, a, r, g, b;                
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for(j=0; j<height; j++)
        {
            for(i=0; i<width; i++)
            {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Same inline arithmetic as effectDelightful but without the floors. Red and green
                // pass through unchanged, and blue shrinks to 0..5; for example, 200 becomes 4
                // (1128>>8 = 4, then 1132>>8 = 4).
                r= (r * 255 + 128);
                r = (r >> 8) + r >> 8;
                g= (g * 255 + 128);
                g = (g >> 8) + g >> 8;
                b= (b * 5 + 128);
                b = (b >> 8) + b >> 8;

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));
            }
        }
    }

    /**
     * Rewrites every pixel with its own channels, so the bitmap ends up unchanged; in applyEffect
     * this leaves the copy equal to the input.
     */
    private final void effectNormal(Bitmap bitmap)
    {
        int j, i, rgb, a, r, g, b;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for(j=0; j<height; j++)
        {
            for(i=0; i<width; i++)
            {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));

            }
        }
    }

    private final void effectPrecious(Bitmap bitmap)
    {
        int j, i, rgb, a, r, g, b;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for(j=0; j<height; j++)
        {
            for(i=0; i<width; i++)
            {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Subtracts 102 from red, 51 from green and 102 from blue, clamping each at 0. For
                // example, (90, 200, 150) becomes (0, 149, 48).
                r -= 102;
                if (r < 0)
                    r = 0;
                g -= 51;
                if (g < 0)
                    g = 0;
                b -= 102;
                if (b < 0)
                    b = 0;

                bitmap.setPixel(i, j, Color.argb(a, r, g, b));

            }
        }
    }

    private final void effectRomantic(Bitmap bitmap)
    {
        int j, i, rgb, a, r, g, b, gs;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        for(j=0; j<height; j++)
        {
            for(i=0; i<width; i++)
            {
                // Separates alpha and argb components.
                rgb = bitmap.getPixel(i, j);
                a = (rgb >> 24) & 0xFF;

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Plain average with truncation, so (30, 60, 91) gives 181/3 = 60. applyRomantic
                // uses weighted luminance instead, so the two paths give different grays.
                gs = (r + g + b) / 3;

                bitmap.setPixel(i, j, Color.argb(a, gs, gs, gs));
            }
        }
    }

    private final void effectSepia(Bitmap bitmap) {
        int j,i,rgb,r,g,b;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // The channel-mix settings are applied once before the loop. Each pixel is mixed first,
        // and only its RGB is used after that.
        ChannelMixFilter cmxf=new ChannelMixFilter();
        cmxf.setBlueGreen(255);
        cmxf.setIntoR(0);
        cmxf.setRedBlue(0);
        cmxf.setIntoG(130);
        cmxf.setIntoB(255);

        // Buffers reused for every pixel: HSV holds the mixed pixel and HSV1 the reference color.
        float HSV[] = new float[3];
        float HSV1[] = new float[3];

        for (j = 0; j < height; j++) {
            for (i = 0; i < width; i++) {
                rgb = cmxf.filterRGB(0, 0, bitmap.getPixel(i, j));

                r = (rgb >> 16) & 0xFF;
                g = (rgb >> 8) & 0xFF;
                b = rgb & 0xFF;

                // Keeps saturation and value, takes the hue of (255, 204, 0).
                Color.RGBToHSV(r,g,b,HSV);
                // This conversion has the same input each time, so every pixel gets the same hue.
                Color.RGBToHSV(255,204,0,HSV1);

                HSV[0] = HSV1[0];

                // HSVToColor with only an HSV array builds an opaque color, so the source alpha is
                // dropped here.
                bitmap.setPixel(i,j,Color.HSVToColor(HSV));
            }
        }

    }

    /**
     * Array-based path: pixels are read in bulk, rewritten by an apply* method, and written back
     * in one call.
     */
    @Deprecated
    public Bitmap applyEffectOld(Bitmap bitmap, Effect effect) {
        if (bitmap == null) {
            return bitmap;
        }

        Bitmap bmDst;

        // A mutable input is processed in place, so the caller's bitmap itself changes. An
        // immutable one is copied to a mutable ARGB_8888 bitmap.
        if (bitmap.isMutable()) {
            bmDst = bitmap;
        } else {
            bmDst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        int width = bmDst.getWidth();
        int height = bmDst.getHeight();

        // One int per pixel in row-major order. With offset 0 and stride width, pixel (x, y) lands
        // at y*width + x.
        int[] pixels = new int[width * height];

        // Get pixels.
        bmDst.getPixels(pixels, 0, width, 0, 0, width, height);

        // Set before dispatch, so it records NORMAL even though that case falls to default and
        // leaves the array as read.
        this.effect = effect;

        // Select effect
        switch (effect) {
            case SEPIA:
                applySepia(pixels);
                break;
            case COLOR1:
                applyColor1(pixels);
                break;
            case COLOR2:
                applyColor2(pixels);
                break;
            case COLOR3:
                applyColor3(pixels);
                break;
            case COLOR4:
                applyColor4(pixels);
                break;
            case COLOR5:
                applyColor5(pixels);
                break;
            case COLOR6:
                applyColor6(pixels);
                break;
            case DELIGHTFUL:
                applyDelightful(pixels);
                break;
            case HEAT:
                applyHeat(pixels);
                break;
            case PRECIOUS:
                applyPrecious(pixels);
                break;
            case ADORABLE:
                applyAdorable(pixels);
                break;
            case ANTIQUE:
                applyAntique(pixels);
                break;
            case BELOVED:
                applyBeloved(pixels);
                break;
            case MOMENTUS :
                applyMomentus(pixels);
                break;
            case GEM :
                applyGem(pixels);
                break;
            case ROMANTIC :
                applyRomantic(pixels);
                break;
            default:
                break;
        }


        // Set pixels back.
        bmDst.setPixels(pixels, 0, width, 0, 0, width, height);

        // Done.
        return bmDst;
    }

    /**
     * Same filter and factors as effectColor1, applied to each array entry; the coordinates passed
     * are always 0, 0.
     */
    private void applyColor1(int[] pixels) {
        RGBAdjustFilter rgbaf = new RGBAdjustFilter(-0.3f, -0.2f, -0.7f);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rgbaf.filterRGB(0, 0, pixels[i]);

        }
    }

    private void applyColor2(int[] pixels) {

        RGBAdjustFilter rgbaf = new RGBAdjustFilter(0.1f, 0.1f, -0.2f);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rgbaf.filterRGB(0, 0, pixels[i]);

        }
    }

    private void applyColor3(int[] pixels) {

        RGBAdjustFilter rgbaf = new RGBAdjustFilter(0.1f, -0.2f, -0.8f);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rgbaf.filterRGB(0, 0, pixels[i]);

        }
    }

    private void applyColor4(int[] pixels) {

        RGBAdjustFilter rgbaf = new RGBAdjustFilter(0.2f, -0.1f, -0.6f);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rgbaf.filterRGB(0, 0, pixels[i]);

        }
    }

    private void applyColor5(int[] pixels) {

        RGBAdjustFilter rgbaf = new RGBAdjustFilter(-0.1f, -0.4f, -0.5f);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rgbaf.filterRGB(0, 0, pixels[i]);

        }
    }

    private void applyColor6(int[] pixels) {

        RGBAdjustFilter rgbaf = new RGBAdjustFilter(-0.7f, 0.1f, -0.8f);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = rgbaf.filterRGB(0, 0, pixels[i]);

        }

    }

    /**
     * Same channel mix and hue replacement as effectSepia, applied per array entry. The output
     * alpha becomes opaque the same way.
     */
    private void applySepia(int[] pixels) {

        ChannelMixFilter cmxf = new ChannelMixFilter();
        cmxf.setBlueGreen(255);
        cmxf.setIntoR(0);
        cmxf.setRedBlue(0);
        cmxf.setIntoG(130);
        cmxf.setIntoB(255);
        float HSV[] = new float[3];
        float HSV1[] = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = cmxf.filterRGB(0, 0, pixels[i]);

            int r, g, b;
            r = (p >> 16) & 0xff;
            g = (p >> 8) & 0xff;
            b = p & 0xff;
            Color.RGBToHSV(r, g, b, HSV);
            Color.RGBToHSV(255,204,0,HSV1);
            HSV[0] = HSV1[0];
            pixels[i] = Color.HSVToColor(HSV);

        }

    }

    private void applyHeat(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g, b, rgb;
            rgb = pixels[i];
            // Alpha is kept as the top byte by masking rather than shifting, so the final pack can
            // OR it back unchanged.
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = rgb & 0xFF;

            // Same rule as effectHeat: red + 51 capped at 255, blue - 51 clamped at 0.
            r += 51;
            if (r > 255)
                r = 255;
            b -= 51;
            if (b < 0)
                b = 0;

            pixels[i] = a | (r << 16) | (g << 8) | b;
        }
    }

    private void applyDelightful(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g,b,rgb;
            rgb=pixels[i];
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = rgb & 0xFF;

            // Same arithmetic and floors as effectDelightful, so blue again always ends at 130.
            r= (r * 255 + 128);
            r = (r >> 8) + r >> 8;
            g= (g * 255 + 128);
            g = (g >> 8) + g >> 8;
            b= (b * 5 + 128);
            b = (b >> 8) + b >> 8;

            r = (34 > r ? 34 : r);
            g = (34 > g ? 34 : g);
            b = (130 > b ? 130 : b);

            pixels[i] = a | (r << 16) | (g << 8) | b;
        }

    }

    private void applyAdorable(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g, b,rgb;
            rgb=pixels[i];
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = rgb & 0xFF;

            // Same caps as effectAdorable, with alpha carried as the masked top byte.
            r = (215 < r ? 215 : r);
            g = (180 < g ? 180 : g);
            b = (75 < b ? 75 : b);
            pixels[i] = a | (r << 16) | (g << 8) | b;
        }
    }

    private void applyAntique(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g, b, rgb;
            rgb = pixels[i];
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = rgb & 0xFF;

            // Same two softlight passes as effectAntique: green and blue are squared down twice,
            // and red is blended with 102.
            r = softlight(102, r);                    //102 = rgb
            g = softlight(0, g);                    //0 = rgb
            b = softlight(0, b);                    //0 = rgb

            r = softlight(102, r);                    //102 = rgb
            g = softlight(0, g);                    //0 = rgb
            b = softlight(0, b);                    //0 = rgb

            pixels[i]=a | (r << 16) | (g << 8) | b;

        }
    }

    private void applyRomantic(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g, rgb;
            rgb = pixels[i];

            // The weights 77, 151 and 28 sum to 256, so >>8 divides by the total and white stays
            // 255. For example, (30, 60, 90) gives (2310 + 9060 + 2520) >> 8 = 54. Blue is read
            // straight from rgb.
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;

            // Weighted luminance in all three channels.
            r = (g = r= ((r * 77) + (g * 151) + (rgb & 0xFF) * 28) >> 8);

            // The single gray value r fills all three channels, blue included.
            pixels[i]=a | (r << 16) | (g << 8) | r;
        }

    }

    private void applyMomentus(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g, b, rgb;
            rgb = pixels[i];
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = rgb & 0xFF;

            // Same as effectMomentus: red and green are unchanged, and blue is scaled into 0..5.
            r= (r * 255 + 128);
            r = (r >> 8) + r >> 8;
            g= (g * 255 + 128);
            g = (g >> 8) + g >> 8;
            b= (b * 5 + 128);
            b = (b >> 8) + b >> 8;

            pixels[i] = a | (r << 16) | (g << 8) | b;
        }
    }

    private void applyBeloved(int[] pixels) {
        // Same gray average, softlight and filter factors as effectBeloved, but the pixel is
        // rebuilt with alpha 255, so source transparency is lost on this path.
        RGBAdjustFilter rgbaf=new RGBAdjustFilter(0.1f,-0.1f,-0.3f);
        for (int i = 0; i < pixels.length; i++) {
            int r, g, b, rgb, gs;
            rgb = pixels[i];

            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = (rgb & 0xFF);
            gs = (r + g + b) / 3;
            b = g = r = gs;

            pixels[i] = Color.argb(255, r, g, b);

            r = softlight(102,r);
            g = softlight(0,g);
            b = softlight(0,b);

            pixels[i] = rgbaf.filterRGB(0, 0,  Color.argb(255, r, g, b));
        }
    }

    private void applyGem(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g, b, rgb;
            rgb = pixels[i];
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = rgb & 0xFF;

            // Same scale and offsets as effectGem, with alpha kept as the masked top byte.
            r = PixelUtils.multiply255(r, 51) + 102;
            g = PixelUtils.multiply255(g, 153) + 51;
            b = PixelUtils.multiply255(b, 51) + 102;

            pixels[i] = a | (r << 16) | (g << 8) | b;
        }

    }

    private void applyPrecious(int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            int a, r, g, b, rgb;
            rgb = pixels[i];
            a = rgb & 0xFF000000;
            r = (rgb >> 16) & 0xFF;
            g = (rgb >> 8) & 0xFF;
            b = rgb & 0xFF;

            // Same subtract-and-clamp as effectPrecious, so (90, 200, 150) again becomes (0, 149,
            // 48).
            r -= 102;
            if (r < 0)
                r = 0;
            g -= 51;
            if (g < 0)
                g = 0;
            b -= 102;
            if (b < 0)
                b = 0;

            pixels[i] = a | (r << 16) | (g << 8) | b;
        }

    }
}
