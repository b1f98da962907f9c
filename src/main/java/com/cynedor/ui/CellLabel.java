package com.cynedor.ui;

import com.cynedor.http.HTTPConnection;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.TextUtils2;

import java.io.File;
import java.net.URL;

/**
 * Task which downloads the URL held by the task into a temporary file and then passes the file path
 * to the edit dialog. An error is shown when nothing was downloaded.
 */
class CellLabel extends CancellableTask {
    final EditDialog dialog;

    CellLabel(final EditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Object compute() {
        File tempFile = null;
        // get an HTTP connection and set it up
        try {
            tempFile = File.createTempFile(strings[2], strings[3]);
            tempFile.deleteOnExit();

            HTTPConnection cnx = new HTTPConnection();
            cnx.setCookiesDisabled(true);
            cnx.resetReferer();
            final URL url = new URL((String) getResult());
            cnx.downloadToFile(url, tempFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // return the path to the downloaded file if we managed to get the image
        if (tempFile != null && tempFile.exists() && tempFile.length() != 0) {
            return tempFile.getPath();
        } else {
            return null;
        }
    }

    @Override
    public void onStop() {
        final int flag = Flags.controlFlag();
        final Object path = getValue();
        // if nothing was downloaded, show an error
        if (TextUtils2.isEmpty(path)) {
            final Object[] args = new Object[]{getResult()};
            Dialogs.showError(null, null,
                    EditDialog.getResources().formatString(strings[0], args), EditDialog.getResources().getString(strings[1]));
            if (flag == 0) {
                return;
            }
        }
        dialog.loadImageFile((String) path);
    }

static final private String[] strings;
// decodes the packed string table
static {
	String[] decoded = new String[4];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	char segLength = 21;
	int position = -1;
	int xorKey = 90;
	boolean lastPart = false;
	while (true)
	{
		if (packed.isEmpty()) break;
		position++;
		char[] chars = packed.substring(position, position + segLength).toCharArray();
		int i = 0;
		do
		{
			chars[i] = (char) (chars[i] ^ (xorKey ^ (i%7==0 ? 25 :(i%7==1 ? 66 :(i%7==2 ? 42 :(i%7==3 ? 100 :(i%7==4 ? 1 :(i%7==5 ? 110 : 105))))))));
			i++;
		} while (i < chars.length);
		decoded[count++] = new String(chars).intern();
		if ((position += segLength) < packedLength) {
			segLength = packed.charAt(position);
			continue;
		}
		if (lastPart) break;
		// the remaining entries come from a second packed literal
		packed = ""; packedLength = packed.length(); segLength = 3; position = -1; xorKey = 45; lastPart = true;
	}
	strings = decoded;
}
}
