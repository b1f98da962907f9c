package com.cynedor.server.core;

import com.cynedor.database.MainFrame;

/**
 * Starts the server configuration tool: opens its window, which edits the
 * database server's settings and hosted databases.
 */
public class ConfigLauncher {

  private MainFrame window;

  public ConfigLauncher(String[] args) {
    window=new MainFrame(args);
  }
}
