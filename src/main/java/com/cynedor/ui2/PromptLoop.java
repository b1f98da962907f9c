package com.cynedor.ui2;

import com.cynedor.dialog.PromptDialog;
import com.cynedor.event.CompletionListener;
import com.cynedor.event.Result;
import com.cynedor.util.TextUtils2;

/**
 * Shows the prompt dialog again and again until the user picks an action
 * that is carried out, or the session is finished.
 **/
class PromptLoop implements CompletionListener
{
	final AppContext owner;
	
   /** 
    * Create new prompt loop and show the prompt.
    * @param context - Reference to the app context. 
    **/
   public PromptLoop(AppContext context)
   {
   	owner = context;
      promptUser();
   }

   /**
    * Called with the result of an action.
    * @param result Reference to result object with the completion code.
    * A negative code shows the prompt again.
    **/
   @Override
   public void onResult(Result result)
   {
      if (result.getCode() < 0)
      {
         // Error, so loop back to the prompt.
         promptUser();
      }
   }

   /**
    * Callback has closed.
    **/
   @Override
   public void onClose()
   {
   }

   /**
    * Shows the prompt again.
    **/
   @Override
   public void onRetry()
   {
      promptUser();
   }
   
   /**
    * Prompt the user to choose an action, such as creating, opening or
    * importing a book, and start the chosen action.
    **/
   public void promptUser()
   {
      int flags = AppContext.flags();
      // Keep prompting until a library is open.
      while (AppContext.getDatabase() == null)
      {
         // Prompt the user to create, open, import, or skip.
         PromptDialog prompt = new PromptDialog(owner.getOwnerFrame());
         prompt.setVisible(true);
         
         if (prompt.isSkipped())
         {
            owner.reset();
            // Prompt again.
            if (flags == 0)
               continue;
         }
         
         // Create the selected book.
         int choice = prompt.getChoice();
         if (choice == 0)
         {
            String fileName = owner.getNewName();
            // If create was canceled, then repeat the prompt.
            if (TextUtils2.isBlankString(fileName))
            {
               if (flags == 0)
                  continue;
            }
            owner.createBook(fileName, false, this);
            if (flags == 0)
               return;
         }
         
         // Open the selected book.
         if (choice == 1)
         {
            String fileName = owner.getOpenName();
            // If open was canceled, then repeat the prompt.
            if (TextUtils2.isBlankString(fileName))
            {
               if (flags == 0)
                  continue;
            }
            owner.openBook(fileName, false, this);
            if (flags == 0)
               return;
         }
         
         // Open a recent book.
         if (choice == 2)
         {
            // If there are no recent books, then repeat the prompt.
            if (!owner.hasRecent() && flags == 0)
               continue;
            
            owner.openRecent(false, this);
            if (flags == 0)
               return;
         }
         
         // Import the selected file.
         if (choice == 3)
         {
            // If no importable types, then repeat the prompt.
            if (!owner.canImport() && flags == 0)
               continue;
            
            owner.importFile(false, this);
            if (flags == 0)
               return;
         }
            
         // User quit the application.
         if (choice == 4)
         {
            owner.quit(this);
            if (flags == 0)
               return;
         }
         
         if (flags != 0)
            break;
      }
   }
}
