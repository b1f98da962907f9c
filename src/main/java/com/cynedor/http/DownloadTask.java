/*
 * Downloads one URL into a destination directory on a SwingWorker background thread and reports
 * through a DownloadListener. doInBackground opens the resource, checks that the resolved file
 * stays inside the destination, and copies the body, updating a shared ProgressReporter with
 * percent and speed after each chunk. done then reports 100 percent unless the task was cancelled,
 * which the failure path does.
 */
package com.cynedor.http;

import com.cynedor.ui.MainFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.SwingWorker;

/**
 * SwingWorker <P>The worker class that downloads the file from url</P>
 */
public class DownloadTask extends SwingWorker<Void,Void> {
	private DownloadListener listener;
	private String url;
	private String destination;
	/**
	 * Created in doInBackground and read again in done.
	 */
	private ProgressReporter progress;
	
	public DownloadTask(DownloadListener listener, String url,String destination) {
		this.listener = listener;
		this.url = url;
		this.destination = destination;
	}
	@Override
	protected Void doInBackground() throws Exception {
		MainFrame[] mainArgs = HTTPConnection.getProxies();
		progress = new ProgressReporter(this);
		try{
			HttpResource htp = new HttpResource();
			htp.open(url);
			progress.setTotalSize((long) htp.getContentLength());
			progress.setFileName(htp.getFileName());
			String filename = destination + File.separator + htp.getFileName();
			File baseDir = new File(destination + File.separator).getCanonicalFile();
			File target = new File(filename).getCanonicalFile();
			// Canonical paths resolve .. segments, so a server-supplied name such as ../x lands
			// outside baseDir and is refused, as is a name that resolves to the directory itself.
			if (!target.toPath().startsWith(baseDir.toPath()) || target.equals(baseDir)) {
				htp.close();
				throw new IOException("Invalid file name: " + htp.getFileName());
			}
			InputStream input = htp.getInputStream();
			FileOutputStream output = new FileOutputStream(filename);
			byte [] data = new byte[4096];
			long total = 0;
			int count,percentage = -1;
			count = 0;
			int completed = 0;
			long filesize = htp.getContentLength();
			long now = 0;
			float before = System.nanoTime();
			float instantaneousSpeed;
			while ((count = input.read(data)) != -1) {//read 1024 x 4 bytes a time
				output.write(data, 0, count);
				total += count;
				// Skipped when the length isn't positive, which leaves percent at 0; for example,
				// 2048 of 8192 bytes gives 25.
				if (filesize > 0)
					completed = (int)(total*100/filesize);
				now = System.nanoTime();
				// Average speed since the start: bytes divided by elapsed seconds, then by 1024,
				// giving kilobytes per second.
				instantaneousSpeed = total/((now - before)/1000000000.0f);
				instantaneousSpeed = instantaneousSpeed/1024 ;///Kb
				progress.setPercent(completed);
				progress.setSpeed(instantaneousSpeed);
				listener.onProgress(progress);
				if( mainArgs != null )	{
					break;
				}
			}
			output.close();
			htp.close();
		}
		 catch(Exception e)	{
			progress.setPercent(0);
			progress.setFailed(true);
			progress.setError(e);
			listener.onFailure(progress);
			e.printStackTrace();
			// Cancelling here makes done skip its 100 percent report after a failure.
			cancel(true);
		}
		return null;
	}
	@Override
	protected void done(){
		if(isCancelled() == false){
			progress.setPercent(100);
			listener.onProgress(progress);
		}
	}
}
