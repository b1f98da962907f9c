package com.cynedor.h.browse;

class RefreshTask implements Runnable {
    final LoginTask2 owner;

    RefreshTask(LoginTask2 loginTask2) {
        this.owner = loginTask2;
    }

    @Override
    public void run() {
        MainFrame.getRefreshTarget(this.owner.mainWindow).refresh(MainFrame.getRefreshArgument(this.owner.mainWindow));
    }
}
