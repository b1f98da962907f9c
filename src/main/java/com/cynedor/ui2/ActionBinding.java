/*
 * Builds a ReaderAction in compute by asking the panel's builder to build from the panel's input.
 * It passes the builder itself as the second argument. onStop then applies any non-null result to
 * that builder with the selector's current selection.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

class ActionBinding extends CancellableTask
{
    final FormPanel session;

    ActionBinding(FormPanel afterBurner){session = afterBurner;}

    @Override
    public Object compute()
    {
	return(session
	       .builder
	       .build(session.getInput(),
		  session
		  .builder
		  )
	       );
    } //END compute

    @Override
    public void onStop()
    {
	// A null result skips the apply step, so nothing changes.
	ReaderAction drop = (ReaderAction)getResult();
	if(drop != null)
	    drop
		.apply(session.builder,
		   session
		   .selector
		   .getSelection()
		   );
    } //END onStop

} //END class ActionBinding
