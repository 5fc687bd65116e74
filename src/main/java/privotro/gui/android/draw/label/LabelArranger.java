/*
 * Places each point's label at one of four corners. The constructor computes all four screen boxes
 * per point, using a CityDotRenderer built without a town. It removes the sides whose box overlaps
 * one of four bands lying outside the viewport. optimize then draws random allowed sides for up to
 * 100 rounds and scores each round by summed squared pairwise overlap. It restores the
 * best-scoring round. The static arrange builds a screen-sized projection for a quiz question and
 * either stores a fresh arrangement or merges the stored one into the allowed sides.
 */
package privotro.gui.android.draw.label;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import common.util.ActivityUtils;
import geo.BoundingBox;
import geo.Viewport;
import geo.atlas.Country;
import geo.atlas.Located;
import geo.atlas.Place;
import geo.atlas.PlaceLink;
import app.map.elevation.GridProjection;
import app.selection.LabelPosition;
import app.selection.SelectionState;
import privotro.gui.android.activities.game.Attempt;
import privotro.gui.android.draw.CityDotRenderer;
import support.base.random.RandomUtils;
import core.util.debug.Profiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Chooses label positions for map points so that the labels overlap each other and the area outside
 * the viewport as little as possible.
 *
 */
public class LabelArranger {

   /**
    * A candidate label that contains all four label positions in advance
    *
    */
   public static class LabelCandidate {
      /**
       * Screen rectangles for each side, filled once by computeLabelBounds in the constructor and
       * never moved afterwards.
       */
      public final RectF topLeftBox = new RectF();
      public final RectF topRightBox = new RectF();
      public final RectF bottomLeftBox = new RectF();
      public final RectF bottomRightBox = new RectF();
      public final int id;
      /**
       * Set by pruneSides and never empty, because it falls back to bottom-right alone.
       */
      public List<LabelPosition> allowedPositions;
      /**
       * Reused by overlapArea so no rectangle is allocated per test.
       */
      private RectF scratch = new RectF();
      private LabelPosition position;
      /**
       * Null until setPosition runs; overlapArea and overlapWith need it set.
       */
      private RectF currentBox = null;

      public LabelCandidate(int id) {
         this.id = id;
      }

      /**
       * @return overlap area. 0 if not overlapping.
       */
      public float overlapArea(RectF box) {
         // RectF.intersect clips scratch to the common part and returns false when the boxes share
         // no area. For example, (0,0,10,10) against (5,5,20,20) leaves (5,5,10,10), an area of
         // 25.
         scratch.set(currentBox);
         if (!scratch.intersect(box)) {
            return 0;
         } else {
            return scratch.width() * scratch.height();
         }
      }

      /**
       * @param another label
       * @return Overlap area. 0 if not overlapping.
       */
      public float overlapWith(LabelCandidate another) {
         // Uses the other label's current side, so both labels must have a position.
         return overlapArea(another.currentBox);
      }

      public void setPosition(LabelPosition position) {
         this.position = position;
         RectF activeBox;
         switch (position) {
            case TOPLEFT:
               activeBox = topLeftBox;
               break;
            case TOPRIGHT:
               activeBox = topRightBox;
               break;
            case BOTTOMLEFT:
               activeBox = bottomLeftBox;
               break;
            case BOTTOMRIGHT:
               activeBox = bottomRightBox;
               break;
            default:
               return;
         }
         currentBox = activeBox;
      }
   }

   private Viewport projection;
   private List<RectF> obstacles;
   private List<LabelCandidate> candidates;

   public LabelArranger(Context context, Viewport projection, List<Located> points, int canvasHeight) {
      this.projection = projection;
      obstacles = new ArrayList<RectF>();
      candidates = new ArrayList<LabelCandidate>();
      // Must come before the loop, because pruneSides tests each box against these obstacles.
      addObstacles();
      // Built with no town; only computeLabelBounds is called on it, with each point passed
      // explicitly.
      CityDotRenderer mockCityRenderer = new CityDotRenderer(context, null, projection, canvasHeight);
      for (Located point : points) {
         LabelCandidate candidate = new LabelCandidate(point.getId());
         mockCityRenderer.computeLabelBounds(point, LabelPosition.BOTTOMLEFT, candidate.bottomLeftBox);
         mockCityRenderer.computeLabelBounds(point, LabelPosition.BOTTOMRIGHT, candidate.bottomRightBox);
         mockCityRenderer.computeLabelBounds(point, LabelPosition.TOPLEFT, candidate.topLeftBox);
         mockCityRenderer.computeLabelBounds(point, LabelPosition.TOPRIGHT, candidate.topRightBox);
         pruneSides(candidate);
         // Starts at the first surviving side in the order bottom-right, bottom-left, top-right,
         // top-left.
         candidate.setPosition(candidate.allowedPositions.get(0));
         candidates.add(candidate);
      }
   }

   /**
    * Arranges the labels of the quiz's candidate places, or restores the stored arrangement.
    *
    * @return remaining overlap of a new arrangement, 0 otherwise
    */
   public static float arrange(Activity activity, Country country, Attempt quiz) {
      return arrange(activity, country, quiz, null);
   }

   /**
    * Arranges the labels of the quiz's candidate places, or restores the stored arrangement.
    * The resolved places are added to the given list.
    *
    * @return remaining overlap of a new arrangement, 0 otherwise
    */
   public static float arrange(Activity activity, Country country, Attempt quiz, List<Located> candidates) {
      Profiler.start();
      float score = 0;
      // A caller's list keeps its existing entries, and those are arranged together with the
      // resolved places.
      if (candidates == null) {
         candidates = new ArrayList<Located>();
      }
      SelectionState q = quiz.question;
      for (PlaceLink link : q.candidates) {
         Place candidate = link.resolve(country);
         // Stops at the first place that is not Located, leaving places already added in the list
         // and the question's labels untouched.
         if (!(candidate instanceof Located)) {
            return 0; // we can only do this for points
         }
         candidates.add((Located) candidate);
      }
      // The screen size serves as the projection size and as the canvas height for label bounds.
      Point pt = ActivityUtils.getScreenSize(activity);
      GridProjection projection = new GridProjection(country.newGrid(), pt.x, pt.y, country.bounds);
      Viewport prj = new Viewport(pt.x, pt.y, projection.bounds);
      LabelArranger arranger = new LabelArranger(activity, prj, candidates, pt.y);
      // The first call optimizes and stores the result. Later calls keep the stored sides and only
      // rebuild the allowed lists.
      if (q.labelsById == null) {
         score = arranger.optimize();
         q.labelsById = arranger.getPositions();
         q.groupedLabels = arranger.getAllowedPositions();
      } else {
         // The map is new, but its lists are the candidates' own lists, so adding below changes
         // those lists.
         q.groupedLabels = new HashMap<Integer, List<LabelPosition>>(arranger.getAllowedPositions());
         for (Map.Entry<Integer, LabelPosition> pos : q.labelsById.entrySet()) {
            List<LabelPosition> opts = q.groupedLabels.get(pos.getKey());
            // A stored side that pruning now rejects is added back, so the saved label stays
            // selectable.
            if (!opts.contains(pos.getValue())) {
               opts.add(pos.getValue());
            }
         }
      }
      Profiler.stop("label arrangement");
      return score;
   }

   /**
    * North and south give top and bottom, and west and east give left and right, through the
    * viewport's projection.
    */
   private RectF toRectF(BoundingBox bbox) {
      RectF converted = new RectF();
      converted.top = projection.latToY(bbox.north);
      converted.bottom = projection.latToY(bbox.south);
      converted.left = projection.lonToX(bbox.west);
      converted.right = projection.lonToX(bbox.east);
      return converted;
   }

   /**
    * Drops every side whose box overlaps an obstacle with positive area, and leaves the label set
    * to the last side tried. When every side overlaps, bottom-right alone stays.
    */
   private void pruneSides(LabelCandidate label) {
      // The order matters: the constructor starts each label at the first side that survives.
      List<LabelPosition> allowed = new ArrayList<LabelPosition>();
      allowed.add(LabelPosition.BOTTOMRIGHT);
      allowed.add(LabelPosition.BOTTOMLEFT);
      allowed.add(LabelPosition.TOPRIGHT);
      allowed.add(LabelPosition.TOPLEFT);
      Iterator<LabelPosition> sides = allowed.iterator();
      while (sides.hasNext()) {
         LabelPosition side = sides.next();
         // Needed because overlapsObstacle reads the box of the current side.
         label.setPosition(side);
         if (overlapsObstacle(label)) {
            sides.remove();
         }
      }
      if (allowed.isEmpty()) {
         allowed.add(LabelPosition.BOTTOMRIGHT);
      }
      label.allowedPositions = allowed;
   }

   private boolean overlapsObstacle(LabelCandidate label) {
      for (RectF obstacle : obstacles) {
         float area = label.overlapArea(obstacle);
         // Only a positive shared area counts, so a label touching the viewport edge stays
         // allowed.
         if (area > 0) {
            return true;
         }
      }
      return false;
   }

   /**
    * Each band runs from one viewport edge out to ±180 degrees and spans the viewport's extent
    * along that edge. A label reaching past an edge therefore overlaps a band.
    */
   private void addObstacles() {
      BoundingBox window = projection.getBounds();
      BoundingBox northBand = new BoundingBox(180, window.north, window.west, window.east);
      obstacles.add(toRectF(northBand));
      BoundingBox southBand = new BoundingBox(window.south, -180, window.west, window.east);
      obstacles.add(toRectF(southBand));
      BoundingBox westBand = new BoundingBox(window.north, window.south, -180, window.west);
      obstacles.add(toRectF(westBand));
      BoundingBox eastBand = new BoundingBox(window.north, window.south, window.east, 180);
      obstacles.add(toRectF(eastBand));
   }

   /**
    * Counts each pair once (j > i) and divides the area by the squared scale. Squaring makes one
    * large overlap cost more than several small ones: two overlaps of 4 give 16 + 16 = 32, but a
    * single overlap of 8 gives 64.
    */
   private float totalOverlap() {
      float intersection = 0;
      for (int i = 0; i < candidates.size(); i++) {
         for (int j = i + 1; j < candidates.size(); j++) {
            float area = candidates.get(j).overlapWith(candidates.get(i)) / (projection.getScale() * projection.getScale());
            intersection += area * area;
         }
      }
      return intersection;
   }

   /**
    * Tries random label positions to avoid collisions and keeps the best arrangement found.
    *
    * @return total overlap of the kept arrangement
    */
   public float optimize() {
      // The first round scores the positions set by the constructor before any random draw.
      final int EFFORT = 100;
      float bestOverlap = Float.MAX_VALUE;
      List<LabelPosition> best = new ArrayList<LabelPosition>();
      for (int i = 0; i < EFFORT; i++) {
         float overlap = totalOverlap();
         // Returns at once with the current positions, so the best-round restore below is skipped.
         if (overlap == 0) {
            Log.i("SIKERULT", i + ". = " + overlap);
            return 0;
         }
         // A strict comparison, so a tie keeps the earlier round.
         if (overlap < bestOverlap) {
            best.clear();
            for (int j = 0; j < candidates.size(); j++) {
               best.add(candidates.get(j).position);
            }
            bestOverlap = overlap;
         }
         for (LabelCandidate label : candidates) {
            // Each label draws uniformly among its own allowed sides, independently of the others.
            label.setPosition(label.allowedPositions.get(RandomUtils.getRNG().nextInt(label.allowedPositions.size())));
         }
      }
      int i = 0;
      // Restores the best round, matching labels to sides by their index in candidates.
      for (LabelCandidate label : candidates) {
         label.setPosition(best.get(i++));
      }
      // The threshold only chooses which log line is written; the return value is the same either
      // way.
      if (bestOverlap < 15000) {
         Log.i("SIKERULT-de nem annyira", "!!!" + bestOverlap);
      } else {
         Log.i("NEM SIKERULT", "xxx " + bestOverlap);
      }
      return bestOverlap;
   }

   public Map<Integer, LabelPosition> getPositions() {
      // A fresh map on each call. Candidates that share an id keep the position of the last one.
      Map<Integer, LabelPosition> positions = new HashMap<Integer, LabelPosition>();
      for (LabelCandidate candidate : candidates) {
         positions.put(candidate.id, candidate.position);
      }
      return positions;
   }

   public Map<Integer, List<LabelPosition>> getAllowedPositions() {
      Map<Integer, List<LabelPosition>> allowed = new HashMap<Integer, List<LabelPosition>>();
      for (LabelCandidate candidate : candidates) {
         // Puts each candidate's own list into the map without copying, so a change to the
         // returned list shows in the candidate.
         allowed.put(candidate.id, candidate.allowedPositions);
      }
      return allowed;
   }

}
