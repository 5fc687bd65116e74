/*
 * Positions and sizes the game screen's buttons, texts and per-player score rows by writing
 * margins, sizes, paddings and pixel text sizes computed through the Viewport scaler. layoutAll is
 * the full pass: each view is moved with place, which converts design units to pixels and measures
 * from a screen edge or from a longitude-derived x, and the root is asked to relayout once at the
 * end. setLabel is the per-round update that fills one player's score text and widens or narrows
 * its container. Every place call adds the same leftOffset, and every placed or resized view must
 * carry MarginLayoutParams.
 */
package privotro.gui.android.activities.game;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import geo.Viewport;
import privotro.gui.android.R;

class LayoutHelper {

    /**
     * Width in design units of a full score container; setLabel narrows it to baseSize / 1.75
     * (about 25.7) when not highlighted, and each score image is a fifth of it, 9 units.
     */
    protected float baseSize = 45f;
    /**
     * Width in design units of each per-player distance text.
     */
    protected float smallSize = 32f;
    protected final GameActivity activity;
    /**
     * Pixel amount added to every left margin that place computes, after anchoring and centring.
     */
    private final int leftOffset;
    /**
     * Converts design units to pixels and supplies the screen width, height and longitude-to-x
     * mapping that place measures from.
     */
    protected final Viewport scaler;

    public LayoutHelper(GameActivity activity, int leftOffset, Viewport scaler) {
        super();
        this.activity = activity;
        this.leftOffset = leftOffset;
        this.scaler = scaler;
    }

    /**
     * Rewrites the params of every view. It must run after the activity's views exist, since each
     * field is dereferenced.
     */
    public void layoutAll() {
        //buttons
        place(activity.okButton, Anchor.BOTTOM_RIGHT, 70, 70, 120, 120);
        // A 38-unit padding on each side of the 120-unit button leaves 44 units for its content.
        setPadding(activity.okButton, 38);

        place(activity.nextButton, Anchor.BOTTOM_RIGHT, 153, 33, 48, 48);
        // 12 units on each side of a 48-unit button leaves a 24-unit content area; the small
        // buttons below use the same values.
        setPadding(activity.nextButton, 12);

        // Same anchor, centre and size as nextButton, so the two occupy the same spot.
        place(activity.zoomButton, Anchor.BOTTOM_RIGHT, 153, 33, 48, 48);
        setPadding(activity.zoomButton, 12);

        place(activity.replayButton, Anchor.BOTTOM_RIGHT, 33, 153, 48, 48);
        setPadding(activity.replayButton, 12);

        place(activity.backButton, Anchor.BOTTOM_LEFT, 33, 33, 48, 48);
        setPadding(activity.backButton, 12);

        //texticons
        place(activity.challengeNumberIndicator, Anchor.BOTTOM_ABS_LON, 6.5f, 19.501f, 16, 200);
        activity.challengeNumberIndicator.setSize(scaler.scaleToPixels(10));

        //texts
        place(activity.questionTextView, Anchor.TOP_ABS_LON, 11f, 18.48f, 16, 200);
        setTextSize(activity.questionTextView, 11);

        // The question, challenge name, distance and score texts all use lon 18.48, so they stack
        // in one column centred on that longitude's x, at top distances 11, 29, 47 and 63.
        place(activity.challengeNameTextView, Anchor.TOP_ABS_LON, 29f, 18.48f, 28, 240);
        setTextSize(activity.challengeNameTextView, 15);

        place(activity.distanceTextView, Anchor.TOP_ABS_LON, 47f, 18.48f, 23, 200);
        setTextSize(activity.distanceTextView, 11);

        place(activity.scoreTextView, Anchor.TOP_ABS_LON, 63f, 18.48f, 23, 200);
        setTextSize(activity.scoreTextView, 12);

        //solutiontext
        place(activity.solutionTextView, Anchor.TOP_ABS_LON, 26f, 18.48f, 28, 240);
        setTextSize(activity.solutionTextView, 15);

        //newrecordtext
        place(activity.highestScoreContainer, Anchor.TOP_LEFT, 3.2f, 5.8f, 18, 45, false, false);
        // The container above was placed with centring off, so 3.2 and 5.8 are its top-left
        // corner; its text gets a 3-unit right padding, as the player score texts do below.
        setTextSize(activity.highestScoreTextView, 12.5f);
        setPaddings(activity.highestScoreTextView, 0, 0, 3, 0);

        // Centred horizontally on 91 but top-aligned at 3.2, so it sits in the same top row as the
        // highest score container.
        place(activity.newRecordTextView, Anchor.TOP_LEFT, 3.2f, 91f, 18, 70, true, false);
        setTextSize(activity.newRecordTextView, 14);

        //scorecontainer 1 decorations

        float shift = activity.getPlayerCount() == 1 ? 22.900002f : 3.2f;

        // shift is the top offset of the current player's row: 3.2 with several players, or 22.9
        // (3.2 + 19.7, the slot player 2 would otherwise take) with one. Each following row moves
        // down 19.7 units, so several players get rows at 3.2, 22.9, 42.6 and 62.3. Containers are
        // placed with centring off, so these are top-left corners.
        place(activity.player1ScoreContainer, Anchor.TOP_LEFT, shift, 5.8f, 18, baseSize, false, false);

        // The score image takes a fifth of baseSize, 9 units.
        setWidth(activity.player1scoreImageView, baseSize * 1 / 5f);

        // Distance and medal texts share the row's top offset and start 52.7 and 52.2 units from
        // the left edge.
        place(activity.player1DistanceTextView, Anchor.TOP_LEFT, shift, 52.7f, 18, smallSize, false, false);
        place(activity.player1MedalTextView, Anchor.TOP_LEFT, shift, 52.2f, 18, 18, false, false);
        shift += 19.7f;
        place(activity.player2ScoreContainer, Anchor.TOP_LEFT, shift, 5.8f, 18, baseSize, false, false);
        setWidth(activity.player2scoreImageView, baseSize * 1 / 5f);
        place(activity.player2DistanceTextView, Anchor.TOP_LEFT, shift, 52.7f, 18, smallSize, false, false);
        place(activity.player2MedalTextView, Anchor.TOP_LEFT, shift, 52.2f, 18, 18, false, false);
        shift += 19.7f;
        place(activity.player3ScoreContainer, Anchor.TOP_LEFT, shift, 5.8f, 18, baseSize, false, false);
        setWidth(activity.player3ScoreImageView, baseSize * 1 / 5f);
        place(activity.player3DistanceTextView, Anchor.TOP_LEFT, shift, 52.7f, 18, smallSize, false, false);
        place(activity.player3MedalTextView, Anchor.TOP_LEFT, shift, 52.2f, 18, 18, false, false);
        shift += 19.7f;
        place(activity.player4ScoreContainer, Anchor.TOP_LEFT, shift, 5.8f, 18, baseSize, false, false);
        setWidth(activity.player4ScoreImageView, baseSize * 1 / 5f);
        place(activity.player4DistanceTextView, Anchor.TOP_LEFT, shift, 52.7f, 18, smallSize, false, false);
        place(activity.player4MedalTextView, Anchor.TOP_LEFT, shift, 52.2f, 18, 18, false, false);

        // Score texts get a 3-unit right padding and distance texts below a 2-unit one.
        setTextSize(activity.player1scoreTextView, 12.5f);
        setPaddings(activity.player1scoreTextView, 0, 0, 3, 0);
        setTextSize(activity.player2scoreTextView, 12.5f);
        setPaddings(activity.player2scoreTextView, 0, 0, 3, 0);
        setTextSize(activity.player3ScoreTextView, 12.5f);
        setPaddings(activity.player3ScoreTextView, 0, 0, 3, 0);
        setTextSize(activity.player4ScoreTextView, 12.5f);
        setPaddings(activity.player4ScoreTextView, 0, 0, 3, 0);

        setTextSize(activity.player1DistanceTextView, 8);
        setPaddings(activity.player1DistanceTextView, 0, 0, 2, 0);
        setTextSize(activity.player2DistanceTextView, 8);
        setPaddings(activity.player2DistanceTextView, 0, 0, 2, 0);
        setTextSize(activity.player3DistanceTextView, 8);
        setPaddings(activity.player3DistanceTextView, 0, 0, 2, 0);
        setTextSize(activity.player4DistanceTextView, 8);
        setPaddings(activity.player4DistanceTextView, 0, 0, 2, 0);

        setTextSize(activity.player1MedalTextView, 8);
        setTextSize(activity.player2MedalTextView, 8);
        setTextSize(activity.player3MedalTextView, 8);
        setTextSize(activity.player4MedalTextView, 8);

        // place only changes the params objects without requesting layout, so this single request
        // on the root is what applies the margins and sizes computed above.
        activity.findViewById(R.id.gameRootLayout).requestLayout();
    }

    /**
     * Index 0 to 3 selects player 1 to 4; any other index matches no case, both views stay null
     * and the call changes nothing. A highlighted label keeps the full 45-unit width with
     * label_background; otherwise the width drops to 45 / 1.75, about 25.7 units, with the dark
     * background.
     */
    public void setLabel(int index, String label, boolean highlight) {

        // get the two views
        RelativeLayout container = null;
        TextView text = null;

        switch (index) {
            case 0:
                container = activity.player1ScoreContainer;
                text = activity.player1scoreTextView;
                break;
            case 1:
                container = activity.player2ScoreContainer;
                text = activity.player2scoreTextView;
                break;
            case 2:
                container = activity.player3ScoreContainer;
                text = activity.player3ScoreTextView;
                break;
            case 3:
                container = activity.player4ScoreContainer;
                text = activity.player4ScoreTextView;
                break;

        }

        if (container != null) {
            setWidth(container, baseSize / (!highlight ? 1.75f : 1));
            container.setBackgroundResource(!highlight ? R.drawable.label_dark_background : R.drawable.label_background);
        }

        if (text != null)
            text.setText(label);
    }

    /**
     * Rounds the scaled padding once and applies it to all four sides, whereas setPaddings rounds
     * each side separately through scaler.roundedScale.
     */
    protected void setPadding(View view, float padding) {
        int p = Math.round(scaler.scaleToPixels(padding));
        view.setPadding(p, p, p, p);
    }

    protected void setPaddings(View view, float left, float top, float right, float bottom) {
        view.setPadding(scaler.roundedScale(left), scaler.roundedScale(top), scaler.roundedScale(right), scaler.roundedScale(bottom));
    }

    /**
     * Defaults both centring flags to true, so lat and lon name the view's centre.
     */
    protected void place(final View view, final Anchor anchor, float lat, float lon, float h, float w) {
        place(view, anchor, lat, lon, h, w, true, true);
    }

    /**
     * lat is the vertical distance and lon the horizontal one, both in design units: TOP anchors
     * measure down from the top, BOTTOM anchors up from scaler height, RIGHT anchors left from
     * scaler width, and ABS_LON anchors take x from scaler.lonToX. With a centring flag set, half
     * the scaled size is subtracted so the point becomes the view's centre on that axis. The cast
     * fails unless the view's params are MarginLayoutParams.
     */
    protected void place(final View view, final Anchor anchor, float lat, float lon, float h, float w, boolean centerW, boolean centerH) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        float width = scaler.scaleToPixels(w);
        float height = scaler.scaleToPixels(h);

        switch (anchor) {
            case TOP_LEFT:
                params.leftMargin = Math.round(scaler.scaleToPixels(lon) - (centerW ? width / 2 : 0));
                params.topMargin = Math.round(scaler.scaleToPixels(lat) - (centerH ? height / 2 : 0));
                break;
            case TOP_RIGHT:
                params.leftMargin = Math.round(scaler.getWidth() - scaler.scaleToPixels(lon) - (centerW ? width / 2 : 0));
                params.topMargin = Math.round(scaler.scaleToPixels(lat) - (centerH ? height / 2 : 0));
                break;
            case BOTTOM_LEFT:
                params.leftMargin = Math.round(scaler.scaleToPixels(lon) - (centerW ? width / 2 : 0));
                params.topMargin = Math.round(scaler.getHeight() - scaler.scaleToPixels(lat) - (centerH ? height / 2 : 0));
                break;
            case BOTTOM_RIGHT:
                // For example, with scaler width 1000, scaleToPixels(70) = 140 and
                // scaleToPixels(120) = 240, the ok button's leftMargin is 1000 - 140 - 120 = 740
                // before leftOffset is added.
                params.leftMargin = Math.round(scaler.getWidth() - scaler.scaleToPixels(lon) - (centerW ? width / 2 : 0));
                params.topMargin = Math.round(scaler.getHeight() - scaler.scaleToPixels(lat) - (centerH ? height / 2 : 0));
                break;
            case TOP_ABS_LON:
                params.leftMargin = Math.round(scaler.lonToX(lon) - (centerW ? width / 2 : 0));
                params.topMargin = Math.round(scaler.scaleToPixels(lat) - (centerH ? height / 2 : 0));
                break;
            case BOTTOM_ABS_LON:
                params.leftMargin = Math.round(scaler.lonToX(lon) - (centerW ? width / 2 : 0));
                params.topMargin = Math.round(scaler.getHeight() - scaler.scaleToPixels(lat) - (centerH ? height / 2 : 0));
                break;
        }

        params.leftMargin += leftOffset;// shift by the fixed horizontal offset

        // Width and height are rounded separately from the margins, so an edge can land one pixel
        // off from rounding the sum.
        params.width = Math.round(width);
        params.height = Math.round(height);
    }

    protected void setTextSize(TextView text, float size) {
        // COMPLEX_UNIT_PX treats the scaled value as raw pixels, so the system font scale, which
        // applies to SP units, is not applied on top.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleToPixels(size));
    }

    /**
     * Unlike place, this requests layout on the view itself, so a width change from setLabel takes
     * effect without running layoutAll.
     */
    protected void setWidth(View view, float width) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = Math.round(scaler.scaleToPixels(width));
        view.requestLayout();
    }

    /**
     * Anchor from which a view is placed: a corner, or an absolute longitude at the top or bottom.
     */
    enum Anchor {
        TOP_LEFT, TOP_RIGHT,
        BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP_ABS_LON, BOTTOM_ABS_LON
    }
}
