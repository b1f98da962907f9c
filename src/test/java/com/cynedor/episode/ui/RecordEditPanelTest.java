package com.cynedor.episode.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComponent;
import javax.swing.JTextField;

import com.cynedor.ui.MainFrame;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.Settings;

/** The video search form as the main window uses it: the list at start and a saved search. */
class RecordEditPanelTest {

	@TempDir
	Path home;

	private String savedHome;

	@BeforeEach
	void useTemporaryHome() {
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		MainFrame.settings = new Settings(3, (String) null, (String) null, null);
	}

	@AfterEach
	void restoreHome() {
		AppContext.setCurrent(null);
		System.setProperty("user.home", savedHome);
	}

	/** A video catalogue on an HSQLDB file database; the test connects it, as the opening code reads hidden entries. */
	static class Catalogue extends VideoDatabase {
		Catalogue(File path) throws SQLException {
			connection = DriverManager.getConnection("jdbc:hsqldb:file:" + path.getPath(), "SA", "");
			connected = true;
			mode = 1;
		}
	}

	@Test
	void theFormSearchesByTheFieldsItLists() throws Exception {
		VideoDatabase database = new Catalogue(new File(home.toFile(), "videos"));
		database.initColumns();
		AppContext.setCurrent(database);
		RecordEditPanel form = new RecordEditPanel(null, 2);
		// the first list at start: the empty title field (the condition is made of hidden entries)
		assertEquals(52, form.getActiveField());
		assertNotNull(form.getValueText());
		// a saved search by the UPC field; a value would stop at the hidden quoting setting of BaseDatabase.quote
		form.loadConfig("59\t-1\t");
		assertEquals(59, form.getActiveField());
		database.newStatement().execute("SHUTDOWN");
	}

	/** A form that counts the searches it starts, and gives its active input. */
	static class CountingForm extends RecordEditPanel {
		int searches;

		CountingForm() {
			super(null, 2);
		}

		@Override
		public void save() {
			searches++;
		}

		JComponent input() {
			return activeField;
		}
	}

	@Test
	void enterInTheCodeFieldSearchesOnce() throws Exception {
		VideoDatabase database = new Catalogue(new File(home.toFile(), "videos"));
		database.initColumns();
		AppContext.setCurrent(database);
		CountingForm form = new CountingForm();
		form.setActiveField(0);
		JTextField field = (JTextField) form.input();
		field.setText("03600029145");
		form.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(1, form.searches);
		database.newStatement().execute("SHUTDOWN");
	}
}
