/*
 * Runs a cancellable task whose compute step asks the owning form's owner for a new browser. When
 * the task stops, onStop reads its result as a LookupTask and, if there is one, hands the form
 * field's text to it. Text beginning with the decoded PREFIX goes through the URL lookup. All
 * other text goes through dispatchLookup.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancellableTask;

class PrefixedAction extends CancellableTask {
		final FormPanel owner;
		private static final String PREFIX;

		// Decodes the prefix string.
		static {
			// Each character is XORed with key 33 and a mask picked by its index mod 7. The
			// checkEnd flag alternates the loop between transforming one character and testing
			// whether every character is done.
			char[] chars = "".toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int key = 33;
			int checkEnd;
			if (length == 1) {
				checkEnd = 0;
			} else {
				checkEnd = 1;
			}
			while (true) {
				if (checkEnd == 0) {
					int keyValue = key;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetChars = target;
						int targetIndex = position;
						int keyPart = keyValue;
						char current = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 65;
								break;
							case 1:
								mask = 111;
								break;
							case 2:
								mask = 33;
								break;
							case 3:
								mask = 18;
								break;
							case 4:
								mask = 57;
								break;
							case 5:
								mask = 64;
								break;
							default:
								mask = 82;
								break;
						}
						targetChars[targetIndex] = (char) (current ^ (keyPart ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						keyValue = key;
						target = buffer;
						position = key;
					}
					checkEnd = 1;
					continue;
				}
				int limitCopy = limit;
				char[] bufferCopy = buffer;
				int keyCopy = key;
				limit = limitCopy;
				if (limitCopy <= index) {
					String value = new String(buffer).intern();
					int limitCopy2 = limit;
					// Runs only once index has reached the length, so every character has been
					// transformed before the interned result is stored.
					PREFIX = value;
					break;
				}
				checkEnd = 0;
			}
		}

        /** Construct a PrefixedAction. */
        PrefixedAction (FormPanel _owner) {
        	owner = _owner;
        }
		@Override
		public Object compute (){
			return owner.owner.newBrowser();
		}
		@Override
		public void onStop () {
			int flag = AppContext.controlFlag();
			LookupTask task = (LookupTask) getResult();
			if (task != null) {
				 String text = owner.getFieldValue();
                 // Prefixed text first goes to lookupFromUrl. When the control flag read above is
                 // zero, the method returns there; otherwise the same text also falls through to
                 // dispatchLookup.
                 if (text.startsWith(PREFIX)) {
      	           task.lookupFromUrl(owner.owner, null, text, 1);
                   if (flag == 0) {
            	      return;
                   }
                 }
			     task.dispatchLookup(owner.owner, null, text,  1);
			}
		}
}
