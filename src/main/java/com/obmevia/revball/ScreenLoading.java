/*
 * Shows a splash logo centred on a white background. The constructor decodes the logo once and
 * keeps bmLogo, a copy resized by screen height over logo width, which draw paints on each frame.
 * recycle frees it, so draw must not run afterwards.
 */
package com.obmevia.revball;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

public class ScreenLoading
{
    MainGamePanel mainApp;

    Bitmap bmLogo = null;

    public ScreenLoading(MainGamePanel panel)
    {
        mainApp = panel;
        Bitmap bitmap = BitmapFactory.decodeResource(mainApp.getResources(),
                R.drawable.nickelbuddylogo640x290);

        // Example: a screen height of 1000 and a logo 800 by 400 give a ratio of 1.25, so the copy
        // is 1000 by 500.
        float ratioLogoToBigLogo = (float)AppG.screenHeight / bitmap.getWidth();

        // Ratios from 1.0 to 1.001 keep the decoded bitmap, since resizing would change it by at
        // most 0.1%.
        if (ratioLogoToBigLogo > 1.001 || ratioLogoToBigLogo < 1.0)
        {
            int width = (int) (bitmap.getWidth() * ratioLogoToBigLogo);
            int newHeight = (int) (bitmap.getHeight() * ratioLogoToBigLogo);
            bmLogo = Bitmap.createScaledBitmap(bitmap, width, newHeight, true);
        }
        else
        {
            bmLogo = bitmap;
        }
    }


    public void recycle()
    {
        try
        {
            bmLogo.recycle();
        }
        catch (Exception e)
        {
        }
    }


    public void draw(Canvas canvas)
    {
        try
        {
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmLogo, AppG.screenMidpointX - (bmLogo.getWidth() >> 1),
                    AppG.screenMidpointY - (bmLogo.getHeight() >> 1), null);
        }
        catch (Exception e)
        {
        }
    }


    public void handleTouch(MotionEvent event)
    {
    }

}
