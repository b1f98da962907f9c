package com.cynedor.ui2;

/**
 * Base controller holding its owner window and two state flags.
 **/
public class BaseController
{
   protected FormPanel callback;

   protected boolean active;

   protected boolean changed;
   
   final BookWindow owner;
   
   /**
    * Create new controller for the given window. Both flags start false.
    **/
   public BaseController(BookWindow win)
   {
      owner = win;
      active = false;
      changed = false;
   }
}
