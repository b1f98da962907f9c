/*
 * Holds a title, a count and a path for one entry, bound at construction to a Book that never
 * changes afterwards; title and path stay null, and count stays 0, until their setters are called.
 */
package com.cynedor.ui2;

class Item {

    private String title;
    private int count;
    private String path;
    final Book context;

    public Item(final Book context) {
        this.context = context;
    }

    public String getTitle(){
      return title;
    }

    public void setTitle(final String title){
       this.title= title;
    }

    public int getCount(){
      return count;
    }

    public void setCount(final int count){
      this.count = count;
    }

    public String getPath(){
      return path;
    }

    public void setPath(final String path){
       this.path = path;
    }
}
