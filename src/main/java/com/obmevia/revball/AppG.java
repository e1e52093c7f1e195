/*
 * Keeps the game's shared graphics state in static fields: a scale factor taken from screen
 * height, bitmaps decoded from resources and resized by it, sprite-sheet animations cut into frame
 * arrays, fonts, and the positions of the on-screen controls. initialize reads screenHeight and
 * the screen midpoints, so those must be set before it runs. It computes scaleFactor first,
 * because every loader and size helper multiplies by it. releaseMemory recycles and nulls every
 * bitmap array, and loadResources reloads them when appBitmaps is null. The draw and size helpers
 * index appBitmaps by BM ordinal and catch failures, returning 0 or logging instead of throwing.
 */
package com.obmevia.revball;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

public class AppG {
   private static final String TAG = "AppG";
   /**
    * Screen height divided by the 1620-pixel reference height, for example 1080 / 1620 = 0.6667 on
    * a 1080-pixel-high screen. Sizes below are multiplied by it and truncated with an int cast.
    */
   public static float scaleFactor;
   /**
    * Full-scale art height that scaleFactor is measured against.
    */
   private static final int BITMAP_RESOURCE_FULLSCALE_HEIGHT = 1620;
   public static final int BITMAP_RESOURCE_FULLSCALE_WIDTH = 2880;
   public static final int MENU_ARC_SENSITIVITY = 35;
   /**
    * Each ordinal indexes both appBitmaps and BM_RESOURCEID_LOOKUP, so the two must list bitmaps
    * in the same order. NUM_VALUES only sizes appBitmaps and has no resource of its own.
    */
   public enum BM {
      BACKGROUND_GAME,
      BALL,
      PADDLE,
      PADDLE_TINY,
      LED_BLUE,
      LED_GREEN,
      TITLE_OVERLAY,
      CONTROL_EMPTY,
      CONTROL_FREEZE_BUTTON,
      CONTROL_SHRINK_BUTTON,
      CONTROL_ARC,
      GP_CONTROLLER,
      GP_LEADERBOARD,
      NUM_VALUES
   }
   /**
    * Holds one resource per BM value except NUM_VALUES, at the same position as its enum constant.
    * Adding a bitmap needs both a constant and an entry at the matching index.
    */
   private static int[] BM_RESOURCEID_LOOKUP = {
      R.drawable.background_game,
      R.drawable.ball,
      R.drawable.paddle,
      R.drawable.paddle_tiny,
      R.drawable.led_blue,
      R.drawable.led_green,
      R.drawable.titleframe,
      R.drawable.control_empty,
      R.drawable.control_freezebutton,
      R.drawable.control_shrink_button,
      R.drawable.control_arc,
      R.drawable.gp_controller,
      R.drawable.gp_leaderboard,
   };


   public static final int ARENA_COLOR_GREEN = 1;
   public static final int ARENA_COLOR_BLUE = 0;
   /**
    * Indexed by BM ordinal. It is null before loading and after releaseMemory, and loadResources
    * treats null as the signal to reload.
    */
   public static Bitmap[] appBitmaps = null;

   public static final int COLOR_SCORES = 0xFF935D31;

   public static final int NUM_FRAMES_BALL_APPEAR = 60;


   //Obstacle animation positions
   public static final int ANIM_PADDLE_GREEN_IDX = 0;
   /**
    * These ids are the switch keys that getAnimFrameW and getAnimFrameH accept.
    */
   public static final int ANIM_PADDLE_BLUE_IDX = 1;
   public static final int ANIM_BUMPER_BIG_IDX = 2;
   public static final int ANIM_BUMPER_SPINNER_IDX = 3;
   public static final int ANIM_BUMPER_FOUR_DIR_IDX = 4;
   public static final int ANIM_BUMPER_SPEED_IDX = 5;
   public static final int ANIM_LAUNCHER_HOLE_IDX = 6;
   public static final int ANIM_LASER_FIRE_SPOT_GREEN = 7;
   public static final int ANIM_LASER_FIRE_SPOT_BLUE = 8;
   public static final int ANIM_SLOW_PHOTON = 9;
   public static final int ANIM_PADDLE = 10;
   public static final int ANIM_SHRINK_PHOTON = 11;

   public static Rect areaFireButton;

   //Animation Constants
   public static final int FRAME_WIDTH_PADDLE_LIGHT_BLUE = 86;
   /**
    * Frame sizes are in full-scale sheet pixels. loadAnimation cuts frames at these sizes,
    * skipping a one-pixel gap before each frame, and then scales them by scaleFactor.
    */
   public static final int FRAME_HEIGHT_PADDLE_LIGHT_BLUE = 86;
   public static final int NUM_COLS_PADDLE_LIGHT_BLUE = 4;
   public static final int NUM_ROWS_PADDLE_LIGHT_BLUE = 1;
   public static final int FRAME_WIDTH_PADDLE_LIGHT_GREEN = 86;
   public static final int FRAME_HEIGHT_PADDLE_LIGHT_GREEN = 86;
   public static final int NUM_COLS_PADDLE_LIGHT_GREEN = 4;
   public static final int NUM_ROWS_PADDLE_LIGHT_GREEN = 1;



   //Bumpers
   public static final int FRAME_WIDTH_BUMPER_BIG = 205;
   public static final int FRAME_HEIGHT_BUMPER_BIG = 205;
   public static final int NUM_COLS_BUMPER_BIG = 2;
   public static final int NUM_ROWS_BUMPER_BIG = 1;
   public static final int FRAME_WIDTH_BUMPER_SPINNER = 219;
   public static final int FRAME_HEIGHT_BUMPER_SPINNER = 241;
   public static final int NUM_COLS_BUMPER_SPINNER = 10;
   public static final int NUM_ROWS_BUMPER_SPINNER = 1;
   public static final int FRAME_WIDTH_BUMPER_FOUR_DIR = 213;
   public static final int FRAME_HEIGHT_BUMPER_FOUR_DIR = 213;
   public static final int NUM_COLS_BUMPER_FOUR_DIR = 5;
   public static final int NUM_ROWS_BUMPER_FOUR_DIR = 1;
   public static final int FRAME_WIDTH_BUMPER_SPEED = 157;
   public static final int FRAME_HEIGHT_BUMPER_SPEED = 157;
   public static final int NUM_COLS_BUMPER_SPEED = 2;
   public static final int NUM_ROWS_BUMPER_SPEED = 1;

   public static final int BUMPER_TYPE_BIG_BOUNCE = 0;
   public static final int BUMPER_TYPE_SPINNER = 1;
   public static final int BUMPER_TYPE_FOUR_DIR = 2;
   public static final int BUMPER_TYPE_SPEED = 3;

   /**
    * Full-scale radii that getRadius scales, for example 74 at scale 0.5 gives 37.
    */
   public static final int RADIUS_BUMPER_BIG = 74;
   public static final int RADIUS_BUMPER_SPINNER = 82;
   public static final int RADIUS_BUMPER_FOUR_DIR = 82;
   public static final int RADIUS_BUMPER_SPEED = 50;

   public static final int FRAME_WIDTH_LAUNCHER_HOLE = 198;
   public static final int FRAME_HEIGHT_LAUNCHER_HOLE = 198;
   /**
    * A 10 by 6 sheet gives 60 cut frames, and loadAnimation adds 10 mirrored ones, for 70 in all.
    */
   public static final int NUM_ROWS_LAUNCHER_HOLE = 6;
   public static final int NUM_COLS_LAUNCHER_HOLE = 10;

   public static final int FRAME_WIDTH_LASER_SPOT_GREEN = 100;
   public static final int FRAME_HEIGHT_LASER_SPOT_GREEN = 100;
   public static final int NUM_COLS_LASER_SPOT_GREEN = 5;
   public static final int NUM_ROWS_LASER_SPOT_GREEN = 2;
   public static final int FRAME_WIDTH_LASER_SPOT_BLUE = 100;
   public static final int FRAME_HEIGHT_LASER_SPOT_BLUE = 100;
   public static final int NUM_COLS_LASER_SPOT_BLUE = 5;
   public static final int NUM_ROWS_LASER_SPOT_BLUE = 2;
   public static final int FRAME_WIDTH_SLOW_PHOTON = 100;
   public static final int FRAME_HEIGHT_SLOW_PHOTON = 100;
   public static final int NUM_COLS_SLOW_PHOTON = 5;
   public static final int NUM_ROWS_SLOW_PHOTON = 2;
   public static final int FRAME_WIDTH_SHRINK_PHOTON = 100;
   public static final int FRAME_HEIGHT_SHRINK_PHOTON = 100;
   public static final int NUM_COLS_SHRINK_PHOTON = 5;
   public static final int NUM_ROWS_SHRINK_PHOTON = 2;

   public static final int FRAME_WIDTH_PADDLE = 110;
   public static final int FRAME_HEIGHT_PADDLE = 407;
   /**
    * There is no row constant for the paddle sheet; loadBitmaps passes 1 row, giving 6 frames plus
    * 6 mirrored.
    */
   public static final int NUM_COLS_PADDLE = 6;


   //Pixel Related Values
   public static  int originX;
   /**
    * Top-left corner at which the background is drawn so that its center lands on the screen
    * midpoint.
    */
   public static  int originY;
   public static int screenWidth;
   public static int screenHeight;
   public static int screenMidpointX;
   public static int screenMidpointY;

   //Animation frames
   public static Bitmap[] bmPaddle = null;
   /**
    * Each array is filled by loadBitmaps and set to null by releaseMemory.
    */
   public static Bitmap[] bmPaddleFrozen = null;
   public  static Bitmap[] bmPaddleLightBlue = null;
   public static Bitmap[] bmPaddleLightGreen =null;
   public static Bitmap[] bmBumperBig = null;
   public static Bitmap[] bmBumperFourDir = null;
   public static Bitmap[] bmBumperSpeed = null;
   public static Bitmap[] bmBumperSpinner=null;
   public static Bitmap[] bmLaserSpotGreen=null;
   public static Bitmap[] bmLaserSpotBlue=null;
   public static Bitmap[] bmLauncherHole=null;
   public static Bitmap[] bmSlowPhoton=null;
   public static Bitmap[] bmShrinkPhoton=null;


   //Font Sizes
   public static int fontMenuH = 130;
   /**
    * These start as full-scale heights. initialize overwrites them with the scaled value, so
    * afterwards they hold pixels for this screen.
    */
   public static int fontTextNormalH = 110;
   public static int fontTitleH = 160;


   public static Typeface tfMenuTypeface,tfGameScore,tfHelpTypeface,tfButtonsTypeface;

   public static int buttonSmallW,buttonSmallH;

   /**
    * Set by initialize to 250 full-scale pixels times scaleFactor.
    */
   public static int virtualJoystickRadius;
   /**
    * Both centers sit below the screen midpoint, one on each side. areaFireButton is always built
    * around controlLeftCenter.
    */
   public static Point controlRightCenter;
   public static Point controlLeftCenter;

   /**
    * Steps run in a fixed order: scale, then bitmaps, then positions that read bitmap sizes. Any
    * exception stops the remaining steps and leaves the later fields unset.
    */
   public static void initialize(MainGamePanel mainGamePanel) {
      try {
          AppUtils.log(TAG, "screenW, screenH: " + screenWidth + ", " + screenHeight);
         // The cast to float must happen before the division; with integer division any screen
         // shorter than 1620 pixels would give 0.
         scaleFactor = (float)screenHeight/BITMAP_RESOURCE_FULLSCALE_HEIGHT;

         // Must come after scaleFactor is set and before the background and CONTROL_ARC sizes are
         // read below.
         loadBitmaps(mainGamePanel);

         //Set origin to draw the background
         originX = screenMidpointX - (getBitmapW(BM.BACKGROUND_GAME)>>1);
         // A shift right by one halves the width, for example midpoint 960 minus 1920 >> 1 gives
         // originX 0. If the background failed to load, getBitmapW returns 0 and the origin equals
         // the midpoint.
         originY = screenMidpointY - (getBitmapH(BM.BACKGROUND_GAME)>>1);

          //Fonts for text
         fontMenuH=(int)(fontMenuH*scaleFactor);
         // The cast truncates, for example 130 * 0.6667 = 86.67 becomes 86.
         fontTextNormalH=(int)(fontTextNormalH*scaleFactor);
         fontTitleH=(int)(fontTitleH*scaleFactor);

         // A font that fails to load is printed and left null, and the rest of the setup still
         // runs.
         try {
            tfMenuTypeface = Typeface.createFromAsset(
                    mainGamePanel.getContext().getAssets(),
                    "fonts/Ozone.ttf");
         } catch (Exception e){
            System.out.println("exceptio is "+e);
         }

         try {

            tfGameScore = Typeface.createFromAsset(mainGamePanel.getContext().getAssets(), "fonts/GOTHICB.TTF");
         } catch(Exception e){
            System.out.println("exceptio is "+e);
         }

          // At scale 0.6667 this is (int)166.7 = 166 pixels.
          virtualJoystickRadius =(int)(250*scaleFactor);
          int joystickYOffset = 456;
          int joystickXOffset = 1030;
          // At scale 0.5 the right control is 515 pixels right of the midpoint and 228 pixels
          // below it.
          controlRightCenter = new Point(screenMidpointX+(int)(joystickXOffset*scaleFactor),
                  screenMidpointY+(int)(joystickYOffset*scaleFactor));

          // This is the width of the already-scaled CONTROL_ARC bitmap, so loadBitmaps must have
          // run. It is 0 if that bitmap is missing.
          int diameter = AppG.getBitmapW(BM.CONTROL_ARC);
          controlLeftCenter = new Point(screenMidpointX-(int)(joystickXOffset*scaleFactor),
                  screenMidpointY+(int)(joystickYOffset*scaleFactor));
          // The box starts half a diameter left of and above the center and spans one diameter.
          // With an odd diameter, the truncating shift shifts it, for example center 100 and
          // diameter 101 give left 50 and right 151.
          areaFireButton = new Rect(controlLeftCenter.x-(diameter>>1),
                  controlLeftCenter.y-(diameter>>1),
                  controlLeftCenter.x-(diameter>>1)+diameter,
                  controlLeftCenter.y-(diameter>>1)+diameter);


      } catch(Exception e) {

      }

   }

   /**
    * Loads every bitmap this class holds, scaled by scaleFactor.
    */
   private static void loadBitmaps(MainGamePanel mainGamePanel) {
         //Load Bitmaps
         appBitmaps = new Bitmap[BM.NUM_VALUES.ordinal()];

         //Load all the large bitmaps to our application bitmap pool
         for (int i=0; i<BM_RESOURCEID_LOOKUP.length; ++i) {
            // The lookup holds 13 entries, one for each BM constant before NUM_VALUES, so slot i
            // of appBitmaps receives the bitmap for ordinal i.
            loadScaledBitmap(i,mainGamePanel,BM_RESOURCEID_LOOKUP[i]);
         }

         //Animations
         bmPaddleLightGreen = loadAnimation(mainGamePanel, R.drawable.paddle_light_green,NUM_COLS_PADDLE_LIGHT_GREEN,NUM_ROWS_PADDLE_LIGHT_GREEN,FRAME_WIDTH_PADDLE_LIGHT_GREEN, FRAME_HEIGHT_PADDLE_LIGHT_GREEN);
         // Each paddle light sheet is 4 by 1, which yields 4 frames plus 4 mirrored.
         bmPaddleLightBlue = loadAnimation(mainGamePanel, R.drawable.paddle_light_blue,NUM_COLS_PADDLE_LIGHT_BLUE,NUM_ROWS_PADDLE_LIGHT_BLUE,FRAME_WIDTH_PADDLE_LIGHT_BLUE, FRAME_HEIGHT_PADDLE_LIGHT_BLUE);

          // Bumpers are loaded as separate whole images rather than cut from a sheet. They are
          // decoded with the ARGB_4444 preference in loadAndReturnScaledBitmap.
          bmBumperBig = new Bitmap[2];
          bmBumperBig[0] = loadAndReturnScaledBitmap(mainGamePanel,R.drawable.bumper_big_off);
          bmBumperBig[1] = loadAndReturnScaledBitmap(mainGamePanel,R.drawable.bumper_big_on);

         // The spinner uses a single image, so this array has length 1.
         bmBumperSpinner =new Bitmap[1];
         bmBumperSpinner[0] =loadAndReturnScaledBitmap(mainGamePanel,R.drawable.bumper_spin_new);

          bmBumperFourDir = new Bitmap[2];
          bmBumperFourDir[0] = loadAndReturnScaledBitmap(mainGamePanel,R.drawable.bumper_4_way_bottom);
          bmBumperFourDir[1] = loadAndReturnScaledBitmap(mainGamePanel,R.drawable.bumper_4_way_top);

         bmBumperSpeed = new Bitmap[2];
         bmBumperSpeed[0] = loadAndReturnScaledBitmap(mainGamePanel,R.drawable.bumper_speed_off);
         bmBumperSpeed[1] = loadAndReturnScaledBitmap(mainGamePanel,R.drawable.bumper_speed_on);

          // Each call returns frames already scaled by scaleFactor, or null if the sheet could not
          // be decoded.
          bmLauncherHole = loadAnimation(mainGamePanel, R.drawable.ball_anim_2_opt,NUM_COLS_LAUNCHER_HOLE,NUM_ROWS_LAUNCHER_HOLE,FRAME_WIDTH_LAUNCHER_HOLE, FRAME_HEIGHT_LAUNCHER_HOLE);
          bmLaserSpotGreen = loadAnimation(mainGamePanel, R.drawable.greenlaser_animation,NUM_COLS_LASER_SPOT_GREEN,NUM_ROWS_LASER_SPOT_GREEN,FRAME_WIDTH_LASER_SPOT_GREEN, FRAME_HEIGHT_LASER_SPOT_GREEN);
          bmLaserSpotBlue = loadAnimation(mainGamePanel, R.drawable.bluelaser_animation,NUM_COLS_LASER_SPOT_BLUE,NUM_ROWS_LASER_SPOT_BLUE,FRAME_WIDTH_LASER_SPOT_BLUE, FRAME_HEIGHT_LASER_SPOT_BLUE);
          bmSlowPhoton = loadAnimation(mainGamePanel, R.drawable.effect_freeze,NUM_COLS_SLOW_PHOTON,NUM_ROWS_SLOW_PHOTON,FRAME_WIDTH_SLOW_PHOTON, FRAME_HEIGHT_SLOW_PHOTON);
          bmShrinkPhoton = loadAnimation(mainGamePanel, R.drawable.effect_shrink,NUM_COLS_SHRINK_PHOTON,NUM_ROWS_SHRINK_PHOTON,FRAME_WIDTH_SHRINK_PHOTON, FRAME_HEIGHT_SHRINK_PHOTON);
          // The row count is passed as the literal 1.
          bmPaddle = loadAnimation(mainGamePanel, R.drawable.paddleanimation,NUM_COLS_PADDLE,1,FRAME_WIDTH_PADDLE, FRAME_HEIGHT_PADDLE);
          bmPaddleFrozen = loadAnimation(mainGamePanel, R.drawable.paddleanimation_frozen,NUM_COLS_PADDLE,1,FRAME_WIDTH_PADDLE, FRAME_HEIGHT_PADDLE);
   }

   /**
    * Loads the bitmaps again after releaseMemory dropped them. On the first start initialize has
    * just loaded them, so nothing is done.
    */
   public static void loadResources(MainGamePanel mainGamePanel) {
      // Reloads only when releaseMemory has nulled appBitmaps. The other arrays are reloaded with
      // it because loadBitmaps rebuilds all of them.
      if (appBitmaps == null) {
         loadBitmaps(mainGamePanel);
      }
   }

   /**
    * Rebuilds both control centers and the fire-button box using the same offsets as initialize.
    * It swaps the sides when AppRMS.dataControlsRight is false. Any exception leaves the previous
    * positions in place.
    */
   public static void switchControlSides() {

      try {
         // Read from the scaled CONTROL_ARC bitmap, so bitmaps must be loaded for the fire box to
         // have size.
         int diameter = AppG.getBitmapW(BM.CONTROL_ARC);
         int joystickYOffset = 456;
         int joystickXOffset = 1030;
         int y = screenMidpointY + (int)(joystickYOffset*scaleFactor);
         // When true, the result matches the layout initialize builds. When false, the left center
         // moves to the right of the midpoint.
         if (AppRMS.dataControlsRight) {
            controlRightCenter = new Point(screenMidpointX+(int)(joystickXOffset*scaleFactor),
                    y);
            controlLeftCenter = new Point(screenMidpointX-(int)(joystickXOffset*scaleFactor),
                    y);
         } else {
            controlLeftCenter = new Point(screenMidpointX+(int)(joystickXOffset*scaleFactor),
                    y);
            controlRightCenter = new Point(screenMidpointX-(int)(joystickXOffset*scaleFactor),
                    y);
         }
         // Built from controlLeftCenter after the swap, so the fire box follows whichever side
         // that center is on.
         areaFireButton = new Rect(controlLeftCenter.x-(diameter>>1),
                 controlLeftCenter.y-(diameter>>1),
                 controlLeftCenter.x-(diameter>>1)+diameter,
                 controlLeftCenter.y-(diameter>>1)+diameter);
      } catch (Exception e){}

   }
   /**
    * Recycles every non-null bitmap, then nulls all arrays. Draw calls before the next
    * loadResources hit null and go to the exception handler, and getBitmapW and getBitmapH return
    * 0.
    */
   public static void releaseMemory() {
      Bitmap[][] all = {appBitmaps, bmPaddle, bmPaddleFrozen, bmPaddleLightBlue, bmPaddleLightGreen,
              bmBumperBig, bmBumperFourDir, bmBumperSpeed, bmBumperSpinner, bmLaserSpotGreen,
              bmLaserSpotBlue, bmLauncherHole, bmSlowPhoton, bmShrinkPhoton};
      // An array can be null, for example when loadAnimation returned null or a field was already
      // released.
      for (Bitmap[] bitmaps : all) {
         // Putting the null check in the loop condition skips a null array without a separate
         // branch.
         for (int i = 0; bitmaps != null && i < bitmaps.length; i++) {
            if (bitmaps[i] != null) bitmaps[i].recycle();
         }
      }
      // Nulling appBitmaps is what makes loadResources reload.
      appBitmaps = bmPaddle = bmPaddleFrozen = bmPaddleLightBlue = bmPaddleLightGreen = null;
      bmBumperBig = bmBumperFourDir = bmBumperSpeed = bmBumperSpinner = bmLaserSpotGreen = null;
      bmLaserSpotBlue = bmLauncherHole = bmSlowPhoton = bmShrinkPhoton = null;
   }
   
   /**
    * Decodes a whole sprite sheet and cuts it into cols times rows frames in reading order, each
    * scaled by scaleFactor. It then appends one mirrored copy of each first-row frame.
    */
   private static Bitmap[] loadAnimation(MainGamePanel mainGamePanel, int resID, int cols, int rows, int frameW, int frameH){	
      Bitmap bm;
      int numFrames;
      Bitmap[] anim;
      try {
         // If decoding or allocation throws, null is returned.
         bm = BitmapFactory.decodeResource(mainGamePanel.getResources(), resID);
         //number of frames in the sprite sheet plus one extra row of mirrored frames
         numFrames =cols*rows+cols;
         // The array has cols * rows slots for cut frames plus cols slots for mirrors. For example
         // 5 columns and 2 rows give 15.
         anim = new Bitmap[numFrames];
      } catch(Exception e) {
         // A failure after this point keeps the partly filled array, and slots not yet written
         // stay null.
         return null;
      }
      try {
         // Target size of each frame after scaling, for example 100 * 0.5 = 50.
         int frameWidth=(int)(scaleFactor*frameW);
         int frameHeight=(int)(scaleFactor*frameH);


         //for each frame, crop it out of the original sprite sheet bitmap and save a reference in
         //our array of frames (the anim array)
         for (int i = 0; i < numFrames-cols; i++)
         {
            // Column and row of frame i in reading order, for example i = 7 with 5 columns gives
            // column 2, row 1.
            int srcX = i % cols;
            int srcY = i / cols;
            // Each frame is preceded by a one-pixel gap on both axes, so the offset adds one pixel
            // per earlier frame plus one. Column 2 with 100-pixel frames starts at 200 + 1 + 2 =
            // 203.
            int xLeft = frameW*srcX + 1+srcX;
            int yTop = frameH*srcY + 1 + srcY;

            //create a new bitmap using just one frame of the animation
            anim[i] = getResizedBitmap(bm, xLeft, yTop,frameW, frameH,frameWidth, frameHeight);
         }

         // A scale of -1 on x mirrors left to right; y is left unchanged.
         Matrix flip = new Matrix();
         flip.preScale(-1, 1);
         // Each mirrored frame is the horizontal flip of the first row's frame in its column,
         // anim[i - rows*cols]. With 5 columns and 2 rows, slots 10 to 14 hold flips of frames 0
         // to 4. The flip works on frames already scaled, so no second resize is needed.
         for (int i=numFrames-cols; i<numFrames;++i) {
            anim[i]=Bitmap.createBitmap(anim[i-(cols*rows)], 0, 0, anim[i-(cols*rows)].getWidth(),
                    anim[i-(cols*rows)].getHeight(),flip,true);
         }


         //don't need bm anymore, we got everything we need
         bm.recycle();
      } catch(Exception e) {
         //keep whatever frames were loaded
      }
      // The cut and mirrored frames are separate bitmaps, so the array stays usable after the
      // sheet is recycled.
      return anim;
  	
	  }
   /**
    * Copies a frameWidth by frameHeight region starting at xLeft, yTop into a new ARGB_8888
    * bitmap. It returns that copy as-is when the target size matches, otherwise a filtered scaled
    * copy. Returns null on any exception.
    */
   private static Bitmap getResizedBitmap(Bitmap bm, int xLeft,int yTop,
                                              int frameWidth,int frameHeight,
                                              int newWidth,int newHeight) {
      try {
         Bitmap bitmap = Bitmap.createBitmap(frameWidth, frameHeight,  Bitmap.Config.ARGB_8888 );
         Canvas can = new Canvas(bitmap);

         // The source rect selects the frame inside the sheet, and the destination rect fills the
         // new bitmap one to one.
         can.drawBitmap(bm, new Rect(xLeft, yTop, xLeft + frameWidth, yTop + frameHeight),
                 new Rect(0, 0, frameWidth, frameHeight), null);
         if (newWidth==frameWidth && newHeight==frameHeight) {
            return bitmap;
         } else {
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
         }
      } catch (Exception e){
         return null;
      }

   }
   /**
    * Decodes one resource into appBitmaps[index], resized by scaleFactor times scaleDivisor.
    * Failures go to the handler and leave the slot null.
    */
   private static void loadScaledBitmap(int index, MainGamePanel mainGamePanel, int resourceID) {
      try {
         float scaleDivisor;
         // When development bitmaps are in use and the map has this resource, its factor
         // multiplies the size. Factor 2 on a 500-pixel-wide image at scale 0.5 gives 500, so no
         // resize happens.
         if (AppDevUtils.usingSmallerDevelopmentBitmaps
                 && AppDevUtils.bitmapExpansionFactor.containsKey(resourceID)) {
            scaleDivisor = AppDevUtils.bitmapExpansionFactor.get(resourceID).floatValue();
         } else {
            scaleDivisor = 1;
         }
         Bitmap bm = BitmapFactory.decodeResource(mainGamePanel.getResources(), resourceID);
         int imageWidth = bm.getWidth();
         int imageHeight = bm.getHeight();
         // The product is truncated, for example 0.6667 * 301 = 200.7 becomes 200.
         int newWidth = (int)(scaleFactor*imageWidth*scaleDivisor);
         int newHeight = (int)(scaleFactor*imageHeight*scaleDivisor);
         // If the size is unchanged, the decoded bitmap is stored directly. Otherwise the scaled
         // copy replaces it and the original is recycled.
         if (newWidth==imageWidth && newHeight == imageHeight) {
            appBitmaps[index] = bm;
         } else {
            appBitmaps[index] = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            bm.recycle();
         }
      } catch(Exception e) {
         AppDevUtils.handleUnhandledException(TAG,e);
      }


   }
   /**
    * Draws at x, y with no paint, so there is no filtering. A missing or released bitmap throws,
    * and the exception is passed to the handler.
    */
   public static void drawBitmap(Canvas canvas, BM appBM, int x, int y) {
      try {
         canvas.drawBitmap(appBitmaps[appBM.ordinal()], x, y, null);
      } catch (Exception e) {
         AppDevUtils.handleUnhandledException(TAG,e);
      }
   }
   /**
    * Rotates the canvas by angle degrees about the bitmap's center and draws it with filtering.
    * save and restore keep the rotation from affecting later draws on the same canvas.
    */
   public static void drawBitmapRotated(Canvas canvas, BM appBM, int x, int y, int angle) {
      try {
         canvas.save();
         int w = getBitmapW(appBM);
         int h = getBitmapH(appBM);
         // The pivot is the bitmap's center in canvas coordinates, for example x = 100 and w = 40
         // give pivot x 120.
         canvas.rotate(angle,x+(w/2), y+(h/2));
         Paint paintFilterBitmap = new Paint();

         // Enable anti-alias and dithering
         paintFilterBitmap.setAntiAlias(true);
         paintFilterBitmap.setDither(true);

         // Enable filtering
         paintFilterBitmap.setFilterBitmap(true);
         canvas.drawBitmap(appBitmaps[appBM.ordinal()], x, y, paintFilterBitmap);
         canvas.restore();
      } catch (Exception e) {
         AppDevUtils.handleUnhandledException(TAG,e);
      }
   }
   /**
    * Same as the BM overload, but takes the bitmap directly, so the size comes from bm itself
    * rather than appBitmaps.
    */
   public static void drawBitmapRotated(Canvas canvas, Bitmap bm, int x, int y, int angle) {
      try {
         canvas.save();
         int w = bm.getWidth();
         int h = bm.getHeight();
         canvas.rotate(angle,x+(w/2), y+(h/2));
         Paint paintFilterBitmap = new Paint();

         // Enable anti-alias and dithering
         paintFilterBitmap.setAntiAlias(true);
         paintFilterBitmap.setDither(true);

         // Enable filtering
         paintFilterBitmap.setFilterBitmap(true);
         canvas.drawBitmap(bm, x, y, paintFilterBitmap);
         canvas.restore();
      } catch (Exception e) {
         AppDevUtils.handleUnhandledException(TAG,e);
      }
   }
   /**
    * Returns a new bitmap made by Bitmap.createBitmap with a matrix that rotates src by angle
    * degrees about its center, with filtering on.
    */
   private static Bitmap rotateBitmap(Bitmap src, float angle) {
      Matrix matrix = new Matrix();
      matrix.postRotate(angle,src.getWidth() >> 1,src.getHeight() >> 1);
      matrix.postTranslate(-(src.getWidth() >> 1),-(src.getHeight() >> 1));
      return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
   }
   /**
    * Returns 0 instead of throwing when appBitmaps is null or the slot is empty, so initialize and
    * switchControlSides can call it before or after loading.
    */
   public static int getBitmapW(BM appBM) {
	   int w;
	   try {
   		w = appBitmaps[appBM.ordinal()].getWidth();
   	} catch (Exception e) {
   		w=0;
   	}
   	return w; 
   }
	  /**
	   * Same fallback as getBitmapW: 0 when the bitmap is not loaded.
	   */
	  public static int getBitmapH(BM appBM) {
		   int h;
		   try {
			   h = appBitmaps[appBM.ordinal()].getHeight();
		  } catch (Exception e) {
			   h=0;
		  }
		  return h; 
	  }

     /**
      * Returns the scaled frame width for an ANIM id, computed the same way loadAnimation sizes
      * cut frames, for example ANIM_PADDLE at 0.5 gives 55. Any other id gives 0.
      */
     public static int getAnimFrameW(int animID) {
     	int w = 0;

     	try {
     		// The bumper ids return sizes from their constants. loadBitmaps loads bumpers as whole
     		// images, so these values are not read from those bitmaps.
     		switch(animID) {
				case ANIM_PADDLE_BLUE_IDX:		w= (int)(FRAME_WIDTH_PADDLE_LIGHT_BLUE*scaleFactor); break;
				case ANIM_PADDLE_GREEN_IDX:		w= (int)(FRAME_WIDTH_PADDLE_LIGHT_GREEN*scaleFactor); break;
				case ANIM_BUMPER_BIG_IDX:		w= (int)(FRAME_WIDTH_BUMPER_BIG*scaleFactor); break;
				case ANIM_BUMPER_SPINNER_IDX:	w= (int)(FRAME_WIDTH_BUMPER_SPINNER*scaleFactor); break;
				case ANIM_BUMPER_FOUR_DIR_IDX:	w= (int)(FRAME_WIDTH_BUMPER_FOUR_DIR*scaleFactor); break;
				case ANIM_BUMPER_SPEED_IDX:		w= (int)(FRAME_WIDTH_BUMPER_SPEED*scaleFactor); break;
				case ANIM_LAUNCHER_HOLE_IDX:	w= (int)(FRAME_WIDTH_LAUNCHER_HOLE*scaleFactor); break;
				case ANIM_LASER_FIRE_SPOT_GREEN:w= (int)(FRAME_WIDTH_LASER_SPOT_GREEN*scaleFactor); break;
				case ANIM_LASER_FIRE_SPOT_BLUE: w= (int)(FRAME_WIDTH_LASER_SPOT_BLUE*scaleFactor); break;
				case ANIM_SLOW_PHOTON:			w= (int)(FRAME_WIDTH_SLOW_PHOTON*scaleFactor); break;
				case ANIM_SHRINK_PHOTON:			w= (int)(FRAME_WIDTH_SHRINK_PHOTON*scaleFactor); break;
				case ANIM_PADDLE:            	w= (int)(FRAME_WIDTH_PADDLE*scaleFactor); break;

     		}
     	} catch (Exception e) {
     		w=0;
     	}
      	return w;
     }
       /**
        * Height counterpart of getAnimFrameW; unknown ids give 0.
        */
       public static int getAnimFrameH(int animID) {
         int h = 0;

         try {
            switch(animID) {
               case ANIM_PADDLE_BLUE_IDX:      h= (int)(FRAME_HEIGHT_PADDLE_LIGHT_BLUE*scaleFactor); break;
               case ANIM_PADDLE_GREEN_IDX:      h= (int)(FRAME_HEIGHT_PADDLE_LIGHT_GREEN*scaleFactor); break;
               case ANIM_BUMPER_BIG_IDX:      h= (int)(FRAME_HEIGHT_BUMPER_BIG*scaleFactor); break;
               case ANIM_BUMPER_SPINNER_IDX:   h= (int)(FRAME_HEIGHT_BUMPER_SPINNER*scaleFactor); break;
               case ANIM_BUMPER_FOUR_DIR_IDX:   h= (int)(FRAME_HEIGHT_BUMPER_FOUR_DIR*scaleFactor); break;
               case ANIM_BUMPER_SPEED_IDX:      h= (int)(FRAME_HEIGHT_BUMPER_SPEED*scaleFactor); break;
               case ANIM_LAUNCHER_HOLE_IDX:   h= (int)(FRAME_HEIGHT_LAUNCHER_HOLE*scaleFactor); break;
               case ANIM_LASER_FIRE_SPOT_GREEN:h= (int)(FRAME_HEIGHT_LASER_SPOT_GREEN*scaleFactor); break;
               case ANIM_LASER_FIRE_SPOT_BLUE: h= (int)(FRAME_HEIGHT_LASER_SPOT_BLUE*scaleFactor); break;
               case ANIM_SLOW_PHOTON:			h= (int)(FRAME_HEIGHT_SLOW_PHOTON*scaleFactor); break;
               case ANIM_SHRINK_PHOTON:			h= (int)(FRAME_HEIGHT_SHRINK_PHOTON*scaleFactor); break;
               case ANIM_PADDLE:            	h= (int)(FRAME_HEIGHT_PADDLE*scaleFactor); break;
            }
         } catch (Exception e) {
            h=0;
         }
         return h;
      }

      /**
       * Returns a bumper radius scaled by scaleFactor, for example the speed bumper at 0.6667
       * gives 33. Types 4 and 5 reuse the big bumper's radius, and any other value gives 0.
       */
      public static int getRadius(int bumperType) {
     	int radius = 0;
     	try {
     		switch(bumperType) {
				case BUMPER_TYPE_BIG_BOUNCE:	radius = (int)(RADIUS_BUMPER_BIG*scaleFactor);break;
				case BUMPER_TYPE_SPINNER:		radius = (int)(RADIUS_BUMPER_SPINNER*scaleFactor);break;
				case BUMPER_TYPE_FOUR_DIR:		radius = (int)(RADIUS_BUMPER_FOUR_DIR*scaleFactor);break;
				case BUMPER_TYPE_SPEED:			radius = (int)(RADIUS_BUMPER_SPEED*scaleFactor);break;
				case 4:							radius = (int)(RADIUS_BUMPER_BIG*scaleFactor);break;
				case 5:							radius = (int)(RADIUS_BUMPER_BIG*scaleFactor);break;
			}
     	} catch(Exception e) {}
     	return radius;
      }


    /**
     * Decodes one resource and resizes it by scaleFactor alone, without the development factor. It
     * recycles the original when a resized copy is made. On failure it logs through the handler
     * and returns null.
     */
    public static Bitmap loadAndReturnScaledBitmap(MainGamePanel mainGamePanel, int resourceID) {
       try {
          Bitmap bm;
          BitmapFactory.Options opts = new BitmapFactory.Options();
          // This asks the decoder for 16 bits per pixel, half of ARGB_8888; it is a preference
          // rather than a guarantee.
          opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
          bm = BitmapFactory.decodeResource(mainGamePanel.getResources(), resourceID,opts);
          int imageWidth = bm.getWidth();
          int imageHeight = bm.getHeight();
          int newWidth = (int)(scaleFactor*imageWidth);
          int newHeight = (int)(scaleFactor*imageHeight);
          if (newWidth==imageWidth && newHeight == imageHeight) {
             return bm;
          } else {
             Bitmap returnBM = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
             bm.recycle();
             return returnBM;
          }
       } catch(Exception e) {
          AppDevUtils.handleUnhandledException(TAG,e);
          return null;
       }


    }

}
