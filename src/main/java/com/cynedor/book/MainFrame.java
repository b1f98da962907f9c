package com.cynedor.book;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PanelListener;
import com.cynedor.ui.TreeDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.SelectionListener;
import com.cynedor.ui2.Snapshot;
import com.cynedor.ui2.ObjectListView;
import com.cynedor.ui2.BrowseView;
import com.cynedor.ui2.CitationEditDialog;
import com.cynedor.ui2.DetailsDialog;
import com.cynedor.ui2.ContentPanel;
import com.cynedor.ui2.BookWindow;
import com.cynedor.ui2.LookupTask;
import com.cynedor.ui2.MediaListFrame;
import com.cynedor.ui2.DefaultsPanel;
import com.cynedor.ui2.OptionsPanel4;
import com.cynedor.ui2.PreferencesPanel;
import com.cynedor.ui2.UpdateDialog;
import com.cynedor.ui2.PreferencesPanel2;
import com.cynedor.ui2.PrefsPanel;
import com.cynedor.ui2.ListOptionsPanel;
import com.cynedor.ui2.ReadingOptionsPage;
import com.cynedor.ui2.NetworkSettingsPanel;
import com.cynedor.ui2.ImportFolderPage;
import com.cynedor.ui2.SizePrefsPanel;
import com.cynedor.ui2.SettingsPanel3;
import com.cynedor.ui2.CachePanel;
import com.cynedor.ui2.ComboOptionsPanel;
import com.cynedor.ui2.FileTypeAssociationPanel;
import com.cynedor.ui2.FontSettingsPanel;
import com.cynedor.ui2.FieldDefaultsPanel;
import com.cynedor.ui2.TabbedHolder;
import com.cynedor.ui2.SettingsPage2;
import com.cynedor.ui2.StartupOptionsPanel;
import com.cynedor.ui2.OptionsPanel5;
import com.cynedor.ui2.PageOptionsPanel;
import com.cynedor.ui2.MetadataEditorPanel;
import com.cynedor.ui2.ViewSettingsPage;
import com.cynedor.ui2.ImageOptionsPage;
import com.cynedor.ui2.ExportPage;
import com.cynedor.ui2.EditorFrame;
import com.cynedor.ui2.ReaderApp;
import com.cynedor.ui2.MainWindow2;
import com.cynedor.ui2.MainWindow;
import com.cynedor.ui2.ExportWizard;
import com.cynedor.ui2.PreferencesDialog;
import com.cynedor.util.AppLogger;
import com.cynedor.util.CancellableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.TextUtils2;
import com.cynedor.util.Settings;
import com.cynedor.util.BackgroundThread;
import com.cynedor.actions.HelpManager;
import com.cynedor.dialog.TermEditorDialog;
import com.cynedor.event.ActionRequest;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

public class MainFrame extends AppContext implements ActionListener, SelectionListener 
{
	// the actions menu
	private JMenuItem actionMenu;
	private JMenuItem secondActionItem;
	private JMenuItem firstActionItem;
	// the default button
	JButton defaultButton;
	// the startup task
	private CancellableTask worker;
	// the catalogue named on the command line, or null
	String fileName;
	// the memory monitor started by the command line, or null
	private BackgroundThread backgroundTimer;
	// the home view and the list view of the open catalogue
	LibraryPanel bookPanel;
	BookListView bookList;
	// the tool windows: web lookup, reports, saved searches
	MediaListFrame searchDialog;
	LibraryMenuPanel noteEditor;
	BookWindow editorPanel;
	// the menu of the catalogue's jobs and its items; their texts are hidden (null)
	private JMenu catalogMenu;
	JMenuItem homeItem, listItem, showAllItem, searchesItem, lookupItem, addBookItem, editItem, deleteBookItem;
	JMenuItem copiesItem, statisticsItem, reportsItem, importItem, outputItem, printItem, preferencesItem, refreshItem;
	JMenuItem fieldChangeItem, webUpdateItem, backupItem, restoreItem, localCopyItem, saveCopyItem, openCopyItem, namesItem, propertiesItem;
	JMenu listsMenu;
	private static final String[] strings;

	// decode the string table
	static {
		String[] decoded = new String[111];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\u0004';
		int position = -1;
		int key = 74;
		boolean secondPart = false;
		while( true )
		{
			if( data.isEmpty() ) break;
			position++;
			String part = data.substring( position, position + partLength );
			char[] chars = part.toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch( index % 7 )
				{
					case 0: mask = 107; break;
					case 1: mask = 67; break;
					case 2: mask = 64; break;
					case 3: mask = 109; break;
					case 4: mask = 5; break;
					case 5: mask = 36; break;
					default: mask = 47; break;
				}
				chars[index] = (char) ( chars[index] ^ ( key ^ mask ) );
				index++;
			}
			while( index < chars.length );
			decoded[count++] = new String( chars ).intern();
			if( ( position += partLength ) < length )
			{
				partLength = data.charAt( position );
				continue;
			}
			if( secondPart ) break;
			secondPart = true;
			data = "";
			length = data.length();
			partLength = '\u0004';
			position = -1;
			key = 83;
		}
		strings = decoded;
	}

	public MainFrame( String[] startupArgs )
	{
		super( 1, strings[109] );

		// a non-null flag alters the control flow throughout this class
		String flag=Settings.getFlag();

		// parse the startup arguments
		AppLogger.mainLogger.debug(strings[50]+startupArgs.length);
		if (startupArgs.length>0)
		{
			for(int i=0;i<startupArgs.length;++i)
			{
				if (startupArgs[i].startsWith(strings[107])) this.fileName=startupArgs[i].substring(3);
				if (startupArgs[i].equals(strings[72]))
				{
					//launch a background timer task
					backgroundTimer= new BackgroundThread();
					backgroundTimer.start();

				}		
				AppLogger.mainLogger.debug(strings[0]+i+strings[23]+startupArgs[i]);
				if(flag!=null)
					break;
			}
		}

		settings.setDefaults( InitialSettings.DEFAULTS );
		settings.setExtendedMode( false );
		settings.setAlternateMode( false );
		settings.putInt( strings[45], 0 );
		if(settings.getVariant().equals( strings[24] ) )
		{
			settings.setExtendedMode( true );
			settings.setAlternateMode( true );
			settings.putInt( strings[43], 1 );
		}
		if(settings.getVariant().equals( strings[55] ))
		{
			settings.setAlternateMode( true );
		}

		initFrame();
		buildCatalogMenu();

		settings.putString( strings[67], strings[16] );
		AppLogger.mainLogger.debug(strings[78]+settings.getString( strings[48]));
		settings.putString( strings[84], strings[12] );
		AppLogger.mainLogger.debug(strings[27]+settings.getString( strings[79]));


		// the action menu
		actionMenu= new JMenu( settings.getString( strings[64] ) );
		actionMenu.setMnemonic( 'o' );
		actionMenu.setEnabled( false );
		firstActionItem = createMenuItem( strings[59], strings[81], this );
		firstActionItem.setMnemonic( 'A' );
		actionMenu.add( firstActionItem );
		secondActionItem = createMenuItem( strings[19], strings[97], this );
		secondActionItem.setMnemonic( 'M' );
		actionMenu.add( secondActionItem );
		menuBar.add( actionMenu, Math.min( 6, menuBar.getMenuCount() - 1 ) );


		
		// add the buttons
		toolBar.add( super.newButton );
		toolBar.addLabel( null, strings[89] );
		toolBar.add( super.openButton );
		toolBar.add( super.printButton );
		toolBar.add( super.helpButton );
		toolBar.addLabel( null, strings[92] );
		toolBar.addLabel( null, strings[99] );


		// start the startup task
		worker = new StartupTask( this );
		worker.start2();


	}

	public LibraryPanel getLibraryPanel(){ return (LibraryPanel)bookPanel; }


	@Override
	public void setLibraryVisible( boolean wait )
	{
		AppLogger.mainLogger.debug(strings[96]+wait);
		if( wait == false && worker.isRunning() != false )
		{
			try{worker.awaitCompletion(); } catch (InterruptedException e){AppLogger.mainLogger.debug(e);}
		}
		if( bookPanel == null )
			bookPanel = new LibraryPanel( this );
		if( wait ) return;
		if( getContentPane().isAncestorOf( bookPanel ) == false )
		{
			bookPanel.load();
			if( closePanels() == false ) return;
			getContentPane().add( bookPanel, strings[108] );
			validate();
			repaint( 0, 0, getSize().width, getSize().height );
		}
		bookPanel.update();
		bookPanel.setMode( settings.getInt( strings[60], 0 ) );
		bookPanel.requestFocus();
	}

	@Override
	public boolean showBookPanel( int tab, boolean wait )
	{
		if( wait == false && worker.isRunning() != false )
		{
			try{worker.awaitCompletion(); } catch (InterruptedException e){AppLogger.mainLogger.debug(e);}
		}
		if( bookList == null )
			bookList = new BookListView( this, (RecordFormPanel) formPanel );
		if( wait ) return true;
		if( getContentPane().isAncestorOf( bookList ) == false )
		{
			if( closePanels() == false )
			{
				statusBar.showMessage( strings[91] );
				return false;
			}
			getContentPane().add( bookList, strings[34] );
			validate();
			repaint( 0, 0, getSize().width, getSize().height );
		}
		if( formPanel != null )
			formPanel.setActiveField( tab );
		return true;
	}

	@Override
	public boolean canDiscardChanges()
	{
		if( getContentPane().isAncestorOf( bookList ) != false && bookList.canClose() == false ) return false;
		if( getContentPane().isAncestorOf( bookPanel ) != false )
		{
			if( bookPanel.canClose() == false ) return false;
			bookPanel.commitChanges();
		}
		return true;
	}


	@Override
	public boolean closePanels()
	{
		if( canDiscardChanges() == false ) return false;
		if( getContentPane().isAncestorOf( bookList ) != false )
			getContentPane().remove( bookList );
		if( getContentPane().isAncestorOf( bookPanel ) != false )
		{
			bookPanel.update();
			getContentPane().remove( bookPanel );
		}
		restoreView( null );
		getRootPane().setDefaultButton( defaultButton );
		repaint( 0, 0, getSize().width, getSize().height );
		return true;
	}

	@Override
	public boolean allowsNewWindow(){ return true; }

	@Override
	public ObjectListView getBookList()
	{
		if( bookList != null && getContentPane().isAncestorOf( bookList ) != false )
			return bookList.getListView();
		return null;
	}

	@Override
	public int getBookRow( int bookNumber )
	{
		if( bookList != null )
			return bookList.locate( bookNumber );
		return -1;
	}

	public BrowseView getBookPanel()
	{
		if( getContentPane().isAncestorOf( bookList ) != false ) return bookList;
		return null;
	}

	@Override
	public CancellableTask getCurrentDocument()
	{
		String flag=Settings.getFlag();
		if( formPanel != null )
		{
			showBookPanel( formPanel.getActiveField(), true );
			Runnable refresher= new RefreshTask(this );
			refresh:
			{
				if( EventQueue.isDispatchThread() != false )
				{
					refresher.run();
					if( flag == null ) break refresh;
				}
				try{ EventQueue.invokeAndWait( refresher );}catch( Exception e){ AppLogger.mainLogger.debug( e, e );}
			}
			return bookList.search( formPanel.getValueText(), true );
		}
		return null;
	}

	@Override
	protected void showSearchDialog( boolean wait )
	{
		String flag=Settings.getFlag();
		if( wait == false && worker.isRunning() != false )
		{
			try{worker.awaitCompletion(); } catch (InterruptedException e){AppLogger.mainLogger.debug(e);}
		}
		if( searchDialog == null )
		{
			searchDialog = new ScraperPanel( this );
			if( wait ) return;
			((ScraperPanel) searchDialog).prepare();
			searchDialog.setVisible( true );
			searchDialog.activate();
			if( flag == null ) return;
		}
		((ScraperPanel) searchDialog).prepare();
		searchDialog.setVisible( true );
		searchDialog.toFront();
		searchDialog.activate();
	}

	private void showStatusWindow( boolean wait )
	{
		String flag=Settings.getFlag();
		if( wait == false && worker.isRunning() != false )
		{
			try{worker.awaitCompletion(); } catch (InterruptedException e){AppLogger.mainLogger.debug(e);}
		}
		if( noteEditor == null )
		{
			try
			{
				noteEditor = new LibraryMenuPanel( this );
				if( wait == false )
				{
					noteEditor.setVisible( true );
					noteEditor.activate();
				}
				return;
			}
			catch( Exception e )
			{
				ErrorDialog.showError( strings[80], e );
				if( flag == null ) return;
			}
		}
		noteEditor.setVisible( true );
		noteEditor.toFront();
		noteEditor.activate();
	}

	public LookupTask newBrowser(){ return new PanelWrapper(); }



	public LookupTask confirmAccess( PanelListener panel, Component context )
	{
		LookupTask wrapper= new PanelWrapper( panel );
		if( wrapper.checkUpdate() == false &&
			Dialogs.confirm( context, settings.getString(strings[63]), settings.getString(strings[103]) ) == false )
				return null;
		return wrapper;
	}

	@Override
	public void openViewWindow( int which )
	{
		AppLogger.mainLogger.debug(strings[46]+which);
		setWaiting(true);
		TermEditorDialog dialog=null;
		switch( which )
		{
			case 1:
				dialog = new TermEditorDialog( this, database.getColumnByIndex(which), null );
				dialog.setVisible( true );
			break;
			case 2:
				dialog = new TermEditorDialog( this, database.getColumnByIndex(which), null );
				dialog.setVisible( true );
			break;
			case 3:
				dialog = new TermEditorDialog( this, database.getColumnByIndex(which), null );
				dialog.setVisible( true );
			break;
			case 4:
				dialog = new TermEditorDialog( this, database.getColumnByIndex(which), null );
				dialog.setVisible( true );
			break;
		}
		super.openViewWindow(which);
	}

	@Override
	public void showOptionsDialog()
	{
		String flag = Settings.getFlag();
		if( editorPanel == null )
		{
			editorPanel = new BookEditorPanel( this );
			editorPanel.addListener((SelectionListener)this );
			editorPanel.setVisible( true );
			editorPanel.showAndFocus();
			if( flag == null ) return;
		}
		editorPanel.showAndFocus();
	}



	@Override
	public void showCopiesDialog()
	{
		ObjectListView listView= getBookList();
		if( listView == null ) return;
		int selectedIndex= listView.getSelectedRow();
		if( selectedIndex == -1 ) return;
		if( canModify( true ) == false ) return;
		BookObject dict= (BookObject) listView.getItem( selectedIndex );

		
		Object[] objs={dict.getTitle(),dict.getAuthor()};
		String title= settings.format( strings[87], objs );
		AppLogger.mainLogger.debug(strings[95]+title);
		CitationEditDialog dialog= new CitationEditDialog( this,
			settings.getString( strings[9]), dict.getCopies(), title );
		dialog.loadEntry( dict.getRowKey() );
		dialog.setNoteText( dict.getUserNumber(), dict.getRowKeyStr() );
		dialog.setVisible( true );

		if( settings.getBoolean( strings[106], false ) ||
			settings.getBoolean( strings[94], false ) )
		{
			ActionRequest ar= new ActionRequest( this );
			ar.setCommand( strings[36] );
			ar.setFlag( true );
			submitRequest(ar );

		}
		dialog.dispose();
	}

	@Override
	public void showContextMenu(int position)
	{
		if( canDiscardChanges() == false ) return;
		if( canModify( true ) == false ) return;

		TreeDialog dialog = new TreeDialog( this, settings.getString( strings[68] ) );
		dialog.addPage( strings[51], new OptionsPanel4() );
		dialog.addPage( strings[40], new PreferencesPanel() );
		dialog.addPage( strings[76], new UpdateDialog( strings[75] ) );
		dialog.addPage( strings[3], new PreferencesPanel2() );
		dialog.addPageUnder( strings[25], strings[2], new PrefsPanel( new BookTableModel() ) );
		dialog.addPageUnder( strings[25], strings[26], new ListOptionsPanel() );
		dialog.addPageUnder( strings[25], strings[14], new ReadingOptionsPage( new BookTableModel() ) );
		dialog.addPageUnder( strings[25], strings[13], new CachePanel ( dialog ) );
		dialog.addPage( strings[7], new SettingsPanel3( formPanel ) );
		dialog.addPage( strings[4], new ComboOptionsPanel() );
		dialog.addPage( strings[49], new ContentPanel() );
		dialog.addPageUnder( strings[22], strings[73], new ViewSettingsPage() );
		dialog.addPageUnder( strings[22], strings[98], new TabbedHolder( database ) );
		dialog.addPageUnder( strings[22], strings[74],
					new MetadataEditorPanel( strings[41] ) );
		dialog.addPageUnder( strings[22], strings[65], new PageOptionsPanel( 10 ) );
		dialog.addPageUnder( strings[22], strings[85], new ImportFolderPage() );
		dialog.addPageUnder( strings[22], strings[52], new SettingsPage2() );
		dialog.addPage( strings[31], new StartupOptionsPanel() );
		dialog.addPage( strings[88], new SizePrefsPanel() );
		dialog.addPage( strings[42], new OptionsPanel5() );
		dialog.addPage( strings[54], new FontSettingsPanel() );
		dialog.addPage( strings[32], new ImageOptionsPage() );
		dialog.addPage( strings[21], new FieldDefaultsPanel( new BookTableModel(), new BookObject() ) );
		dialog.addPage( strings[101], new NetworkSettingsPanel() );
		dialog.addPage( strings[83], new FileTypeAssociationPanel() );
		dialog.addPage( strings[47], new ExportPage() );
		dialog.addPage( strings[6], new DefaultsPanel() );

		dialog.fitToSelection( true, position, new int[]{ 13, 10 }, new int[]{ 14, 15, 0 } );
		if(dialog.isAccepted()) applyOptions();
		dialog.dispose();
	}

	@Override
	public void clearSearch()
	{
		if( canDiscardChanges() == false ) return;
		if( canModify( true ) == false ) return;
		setWaiting( true );
		statusBar.clear();
		showBookPanel( formPanel.getActiveField(), false );
		bookList.locate( settings.getInt( strings[69], 0 ) );
		formPanel.setActiveField( 51 );
		formPanel.setOptionIndex( -1 );
		formPanel.setValue("");
		bookList.search( formPanel.getValueText(), false );
	}

	@Override
	public void resetSession()
	{
		com.cynedor.ui2.Book.setChanged( false );
		database.initColumns();
		formPanel= new RecordFormPanel( this, 2 );
		formPanel.addSelectionListener( (SelectionListener) this );
		attachFormPanel( formPanel );
		updateLibraryView( database.getFileName() );

		if( bookList != null ) bookList.release();
		
		bookPanel = null;
		bookList = null;
	}

	@Override
	public void showAbout()
	{
		HelpManager.showTopicPanel( this, strings[109] );
	}

	public void showCitationApa()
	{
		String flag=Settings.getFlag();
		ObjectListView listView= getBookList();
		if( listView == null ) return;
		int[] selectedRows= listView.getSelectedRows();
		if( selectedRows.length == 0 ) return;
		String record= null, cite= null;
		for( int i= 0; i<selectedRows.length; ++i )
		{
			BookObject dict= (BookObject) listView.getItem( selectedRows[i] );
			String[] array= dict.getCitationAPA();
			AppLogger.mainLogger.debug(strings[66]+array[0]);
			recordBlock:
			{
				if( record == null )
				{
					record= array[0];
					if( flag == null ) break recordBlock;
				}
				record+= strings[70]+array[0];
			}
			citeBlock:
			{
				if( cite == null )
				{
					cite= array[1];
					if( flag == null ) break citeBlock;
				}
				if( cite.indexOf(strings[10])== -1 )
				{
					cite+= strings[58]+array[1];
					if( flag == null ) break citeBlock;
				}
				cite+= strings[77]+array[1];
			}
			if(flag!=null) break;

		}
		TextUtils2.display( strings[53]+ cite +strings[62], record );

	}

	public void showCitationMla()
	{
		String flag=Settings.getFlag();
		ObjectListView listView= getBookList();
		if( listView == null ) return;
		int[] selectedRows= listView.getSelectedRows();
		if( selectedRows.length == 0 ) return;
		String record= null, cite= null;
		for( int i= 0; i<selectedRows.length; ++i )
		{
			BookObject dict= (BookObject) listView.getItem( selectedRows[i] );
			String[] array= dict.getCitationMLA();
			AppLogger.mainLogger.debug(strings[28]+array[0]);
			recordBlock:
			{
				if( record == null )
				{
					record= array[0];
					if( flag == null ) break recordBlock;
				}
				record+= strings[93]+array[0];
			}
			citeBlock:
			{
				if( cite == null )
				{
					cite= array[1];
					if( flag == null ) break citeBlock;
				}
				cite+= strings[86]+array[1];
			}
			if(flag!=null) break;

		}



		TextUtils2.display( strings[29]+ cite +strings[82], record );
	}

	@Override
	public void actionPerformed( ActionEvent ae )
	{
		String flag=Settings.getFlag();
		super.actionPerformed( ae);
		Component source= (Component) ae.getSource();
		if( runJob( source ) ) return;

		if( isCommand( ae, reportsItem, strings[44] ) )
		{
			if( canDiscardChanges() == false ) return;
			showStatusWindow( false );
			Runnable reloader= new ReloadTask( this );
			if( noteEditor != null )SwingUtilities.invokeLater( reloader );
			if(flag==null) return;
		}
		if( isCommand( ae, outputItem, strings[18] ) )
		{
			setWaiting( true );
			if( canDiscardChanges() == false )
			{
				setWaiting( false );
				return;
			}

				new SplashTask( this ).start2();

			if(flag==null) return;
		}
		if( isCommand( ae, importItem, strings[56] ) )
		{
			setWaiting( true );
			if( canDiscardChanges() == false )
			{
				setWaiting( false );
				return;
			}
			
				new DialogTask( this ).start2();

			if(flag==null) return;
		}
		if( isCommand( ae, null, strings[5] ) )
		{
			close();
			if(flag==null) return;
		}
		if( isCommand( ae, firstActionItem, strings[90] ) )
		{
			showCitationApa();
			if(flag==null) return;
		}
		if( isCommand( ae, secondActionItem, strings[38] ) )
		{
			showCitationMla();
			if(flag==null) return;
		}

		if( isCommand( ae, refreshItem, strings[33] ) )
		{
			setWaiting(true);
			saveWindowState(strings[104], true );
			if( bookList != null ) bookList.refresh(true);
			if( searchDialog != null ) ((ScraperPanel)searchDialog).refresh( true );
			setWaiting(false);
			if(flag==null) return;
		}
		if( isCommand( ae, null, strings[39] ) )
		{

			settings.setExtendedMode( false );
			settings.setAlternateMode( false );
			if(settings.getVariant().equals( strings[20] ) )
			{
				settings.setExtendedMode( true );
				settings.setAlternateMode( true );
			}
			if(settings.getVariant().equals(strings[1]))
			{
				settings.setAlternateMode( true );
			}
		}



	}

	@Override
	public void handleCommand( String command )
	{
		String flag=Settings.getFlag();
		if( command.equals(strings[17]))
		{
			showCitationApa();
			if(flag==null) return;
		}
		if( command.equals( strings[105]))
		{
			showCitationMla();
			if(flag==null) return;
		}
		if( command.equals( strings[110]))
		{
			clearSearch();
			if(flag==null) return;
		}
		if( command.equals(strings[8]))
		{
			setWaiting(true);
			showBookPanel( 51, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[30]))
		{
			setWaiting(true);
			showBookPanel( 52, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[37]))
		{
			setWaiting(true);
			showBookPanel( 0, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[102]))
		{
			setWaiting(true);
			showBookPanel( 42, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[15]))
		{
			setWaiting(true);
			showBookPanel( 6, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[11]))
		{
			setWaiting(true);
			showBookPanel( 14, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[61]))
		{
			setWaiting(true);
			showBookPanel( 9, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[71]))
		{
			setWaiting(true);
			showBookPanel( 12, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[100]))
		{
			setWaiting(true);
			showBookPanel( 38, false);
			setWaiting(false);
			if(flag==null) return;
		}
		if( command.equals(strings[57]))
		{

			if( canDiscardChanges() == false ) return;
			showStatusWindow( false );
			Runnable r= new RefreshTask2( this );
			if( noteEditor != null ) SwingUtilities.invokeLater( r );

		}

	}

	@Override
	public void onSelect( Snapshot s )
	{
		if( canDiscardChanges() == false ) return;
		if( canModify( true ) == false ) return;
		String where= s.getWhere();
		if( TextUtils2.isBlankString( where ) ) return;


		setWaiting( true );
		statusBar.clear();
		showBookPanel( formPanel.getActiveField(), false);
		bookList.locate( settings.getInt(strings[35], 0));
		bookList.search( where, false );
	}

	@Override
	public void menuSelected( MenuEvent me )
	{
		super.menuSelected( me );

		if( bookList == null ) return;
		if(getContentPane().isAncestorOf( bookList )== false ) return;
		ObjectListView listView= bookList.getListView();

		if( me.getSource() != actionMenu )
		{
			actionMenu.setEnabled( false );
			if( listView != null && listView.stopEditing() )
				actionMenu.setEnabled( true );
		}
	}

	/**
	 * Adds the menu of the catalogue's jobs: the views, the searches, the
	 * books, the lookup lists, the tool windows and the wizards. Its texts
	 * are in the hidden tables (null), so the frame tells its items apart by
	 * their source; the items of the jobs the frame runs by command carry the
	 * command.
	 */
	private void buildCatalogMenu()
	{
		catalogMenu= new JMenu( settings.getString( null ) );
		catalogMenu.addMenuListener( this );
		homeItem= addJobItem( null );
		listItem= addJobItem( null );
		showAllItem= addJobItem( null );
		searchesItem= addJobItem( null );
		lookupItem= addJobItem( null );
		catalogMenu.addSeparator();
		addBookItem= addJobItem( null );
		editItem= addJobItem( null );
		deleteBookItem= addJobItem( null );
		copiesItem= addJobItem( null );
		namesItem= addJobItem( null );
		listsMenu= new JMenu( settings.getString( null ) );
		for( int i= 1; i<=4; ++i ) listsMenu.add( createMenuItem( null, null, this ) );
		catalogMenu.add( listsMenu );
		catalogMenu.addSeparator();
		statisticsItem= addJobItem( null );
		reportsItem= addJobItem( strings[44] );
		importItem= addJobItem( strings[56] );
		outputItem= addJobItem( strings[18] );
		printItem= addJobItem( null );
		fieldChangeItem= addJobItem( null );
		webUpdateItem= addJobItem( null );
		backupItem= addJobItem( null );
		restoreItem= addJobItem( null );
		localCopyItem= addJobItem( null );
		saveCopyItem= addJobItem( null );
		catalogMenu.addSeparator();
		preferencesItem= addJobItem( null );
		refreshItem= addJobItem( strings[33] );
		menuBar.add( catalogMenu, Math.min( 2, menuBar.getMenuCount() ) );
		openCopyItem= createMenuItem( null, null, this );
		fileMenu.insert( openCopyItem, fileMenu.getPopupMenu().getComponentIndex( openItem )+1 );
		propertiesItem= createMenuItem( null, null, this );
		fileMenu.insert( propertiesItem, fileMenu.getPopupMenu().getComponentIndex( openCopyItem )+1 );
	}

	private JMenuItem addJobItem( String command )
	{
		JMenuItem item= createMenuItem( null, command, this );
		catalogMenu.add( item );
		return item;
	}

	/**
	 * Runs the job of a menu item or tool bar button that calls a view, a
	 * dialog or a tool window of the frame directly.
	 * @return false if the source is not such an item
	 */
	private boolean runJob( Object source )
	{
		if( source == null ) return false;
		if( source == homeItem ) setLibraryVisible( false );
		else if( source == listItem ) showBookPanel( formPanel == null ? 51 : formPanel.getActiveField(), false );
		else if( source == showAllItem ) clearSearch();
		else if( source == searchesItem ) showOptionsDialog();
		else if( source == lookupItem ) { if( formPanel == null || !formPanel.lookUpValue() ) showSearchDialog( false ); }
		else if( source == addBookItem && canModify( true ) && showBookPanel( formPanel.getActiveField(), false ) ) bookList.addBook();
		else if( source == editItem && canModify( true ) && showBookPanel( formPanel.getActiveField(), false ) ) bookList.editBook();
		else if( source == deleteBookItem && getBookList() != null ) bookList.deleteBooks();
		else if( source == copiesItem ) showCopiesDialog();
		else if( source == statisticsItem ) new CollectionSummaryDialog( this, bookList == null ? null : bookList.getItems() ).setVisible( true );
		else if( source == printItem || source == printButton ) { if( bookList != null ) bookList.print(); }
		else if( source == preferencesItem ) showContextMenu( 0 );
		else if( source == fieldChangeItem ) runWizard( new EditorFrame( this ) );
		else if( source == webUpdateItem ) runWizard( new ReaderApp( this ) );
		else if( source == backupItem ) runWizard( new MainWindow2( this ) );
		else if( source == restoreItem ) runWizard( new PreferencesDialog( this ) );
		else if( source == localCopyItem ) runWizard( new MainWindow( this ) );
		else if( source == saveCopyItem ) runWizard( new ExportWizard( this ) );
		else if( source == openCopyItem ) openCopy();
		else if( source == namesItem ) openViewWindow( com.cynedor.ui2.Book.CONTRIBUTORS );
		else if( source == propertiesItem ) { if( database != null && database.isOpen() ) new DetailsDialog( this, database ).setVisible( true ); }
		else
		{
			for( int i= 0; i<listsMenu.getItemCount(); ++i )
				if( source == listsMenu.getItem( i ) )
				{
					openViewWindow( i+1 );
					return true;
				}
			return false;
		}
		return true;
	}

	/** Returns the loans of a book, the latest first. */
	@Override
	public Vector getLoans( long recordId )
	{
		return database == null ? new Vector() : database.getLoans( recordId );
	}
}
