package com.cynedor.episode.ui;

import com.cynedor.ui2.FieldTableModel;

import java.util.Comparator;

/**
 * Table model of a list of videos (VideoObjects): a row a video, a column
 * for each field the video lists show. A column's key is the name of its
 * video column, which is hidden (null); its values are the video's field
 * values, the names of the entries for list fields.
 */
public class VideoFields extends FieldTableModel {

   /** the fields shown, in column order */
   private static final int[] FIELDS = { VideoObject.TITLE, VideoObject.DIRECTOR, VideoObject.STUDIO,
         VideoObject.RELEASE_DATE, VideoObject.RUNNING_TIME, VideoObject.FORMAT, VideoObject.CATEGORY1,
         VideoObject.UPC, VideoObject.COPIES, VideoObject.MY_RATING, VideoObject.LOCATION,
         VideoObject.ITEM_VALUE, VideoObject.USER_NUMBER };

   /** Creates a model with no videos. */
   public VideoFields() {
      super(FIELDS);
   }

   @Override
   public String columnKey(int column) {
      if (column < 0 || column >= FIELDS.length) {
         return null;
      }
      return VideoObject.getColumnName(FIELDS[column]);
   }

   @Override
   public int fieldOf(int column) {
      return column >= 0 && column < FIELDS.length ? FIELDS[column] : -1;
   }

   @Override
   public Object getItemValue(int row, int column) {
      VideoObject video = (VideoObject) getItem(row);
      if (video == null || column < 0 || column >= FIELDS.length) {
         return null;
      }
      if (FIELDS[column] == VideoObject.RUNNING_TIME) {
         return video.getRunningTimeText();
      }
      return video.getValue(FIELDS[column]);
   }

   /** Sorts the running time by its seconds, numbers and dates by value, the rest as text. */
   @Override
   public Object getSortValue(int row, int column) {
      VideoObject video = (VideoObject) getItem(row);
      if (video != null && FIELDS[column] == VideoObject.RUNNING_TIME) {
         return Integer.valueOf(video.getRunningTime());
      }
      Object value = getItemValue(row, column);
      return value == null ? "" : value;
   }

   /** Numbers and dates compare by value; text compares without case. */
   @Override
   protected Comparator getColumnComparator(int column) {
      return valueComparator();
   }
}
