package com.cynedor.episode.ui;

/**
 * The product information of the video program that its frame gives the
 * settings at start-up: the edition of this build. The edition name is kept
 * in the hidden string tables, so none is known here (null); the settings
 * then report the plain edition, and the edition checks of the frame keep
 * the basic features.
 */
public final class Edition {
   /** the edition of this build; hidden, so none is known (null) */
   public static final String current = null;

   private Edition() {
   }
}
