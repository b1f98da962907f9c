/*
 * Runnable that, when run, shows a fixed message on the FileLoadPanel given to its constructor;
 * the message text is set once in the static initializer.
 */
package com.cynedor.ui2;

class DeferredCall2 implements Runnable {
    final FileLoadPanel target;
    private static final String name;
    DeferredCall2(FileLoadPanel panel) { target = panel; }
    @Override
    public void run() {
    	target.showMessage(name);
    }
    static{ char[] v = "".toCharArray(); if (v.length > 0) for(int j=0, k=v.length; (k>1)?
    (j<k):(j==0); ++j){ v[j] ^= 57 ^ ((j%7)==0? 5: ((j%7)==1? 27: ((j%7)==2? 82:((j%7)==3? 43:((j%7)==4? 41:((j%7)==5? 97:82))))));}
    name=(new String(v)).intern();}
}
