package com.cynedor.album;

/**
 * Prepares the result list before the frame runs the query of the search
 * form: the list takes the layout saved in the settings and shows that it is
 * loading. Runs on the event queue.
 */
class ResultsRefresher implements Runnable {

	final MainFrame owner;

	ResultsRefresher(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.resultsView != null) {
			owner.resultsView.prepareQuery();
		}
	}
}
