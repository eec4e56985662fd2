/*
 * Runs the Redis views without the host program. A dialog shows the connection page and its
 * sub-pages as tabs, and all of them share one site and one data source container. The site's
 * button callback re-checks every page, so OK is enabled only while all pages are complete, and OK
 * has every page save into the container. After an OK close, the saved settings are printed and
 * one key properties window opens per command-line argument, each reading its key through the
 * saved configuration. The program ends when the last window closes.
 */
package com.renritor.ent.redis.example;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.renritor.ent.redis.model.RedisKey;
import com.renritor.ent.redis.views.RedisConnectionPage;
import com.renritor.ent.redis.views.RedisKeyProperties;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageSite;

/**
 * Plays the host program: a connection dialog with the Redis pages, then a key properties window
 * for each key name given on the command line.
 */
public class RedisExample {

    /**
     * Holds the main page first, then its sub-pages, which also fixes the tab order. The OK
     * listener and updateButtons both read this list.
     */
    private static final List<ConnectionPageAbstract> pages = new ArrayList<>();
    /**
     * Static so that updateButtons, which the site calls back, can reach it. It must be assigned
     * before any page calls the site's update, so loading settings and the first update come after
     * it is created.
     */
    private static Button okButton;
    /**
     * Set only by the OK listener. Cancel or closing the dialog from its trim leaves it false,
     * which ends the program at the check after the first event loop.
     */
    private static boolean saved;

    public static void main(String[] args) {
        Display display = new Display();
        DBPDataSourceContainer container = new DBPDataSourceContainer();
        // One site is shared by every page. Its driver offers 6379 as the default port, and page
        // edits reach updateButtons through it.
        ConnectionPageSite site = new ConnectionPageSite(container, new DBPDriver("6379"), RedisExample::updateButtons);

        Shell dialog = new Shell(display, SWT.DIALOG_TRIM | SWT.RESIZE);
        dialog.setText("Redis connection");
        dialog.setLayout(new GridLayout(2, true));
        TabFolder tabs = new TabFolder(dialog, SWT.NONE);
        // Spans both columns of the two-column grid, so the tabs fill the top row and the OK and
        // Cancel buttons share the row below in equal-width cells.
        tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        RedisConnectionPage mainPage = new RedisConnectionPage();
        mainPage.setTitle("Connection");
        pages.add(mainPage);
        for (IDialogPage subPage : mainPage.getSubPages()) {
            // Assumes every sub-page is a ConnectionPageAbstract; any other page type fails here
            // with a ClassCastException.
            pages.add((ConnectionPageAbstract) subPage);
        }
        // Each page is built with the tab folder as parent, because SWT accepts a tab item's
        // control only if its parent is the folder itself.
        for (ConnectionPageAbstract page : pages) {
            page.setSite(site);
            page.createControl(tabs);
            TabItem tab = new TabItem(tabs, SWT.NONE);
            tab.setText(page.getTitle());
            tab.setControl(page.getControl());
        }
        dialog.setImage(mainPage.getImage());

        okButton = new Button(dialog, SWT.PUSH);
        okButton.setText("OK");
        // Every page saves into the same container, in list order, before the dialog is disposed,
        // so later reads see all pages' settings.
        okButton.addListener(SWT.Selection, e -> {
            for (ConnectionPageAbstract page : pages) {
                page.saveSettings(container);
            }
            saved = true;
            dialog.dispose();
        });
        Button cancelButton = new Button(dialog, SWT.PUSH);
        cancelButton.setText("Cancel");
        cancelButton.addListener(SWT.Selection, e -> dialog.dispose());
        // Only the main page is asked to load settings here.
        mainPage.loadSettings();
        // Sets the initial OK state from the pages as loaded, before any edit triggers the
        // callback.
        updateButtons();

        dialog.pack();
        dialog.open();
        // Returns once no shell is left; at this point the dialog is the only one.
        runUntilClosed(display);
        if (!saved) {
            display.dispose();
            return;
        }

        DBPConnectionConfiguration configuration = container.getConnectionConfiguration();
        System.out.println("host: " + configuration.getHostName());
        System.out.println("port: " + configuration.getHostPort());
        // Prints only whether a password was saved, never the password itself.
        System.out.println("password set: " + !configuration.getUserPassword().isEmpty());
        for (Map.Entry<String, String> property : configuration.getProviderProperties().entrySet()) {
            System.out.println(property.getKey() + " = " + property.getValue());
        }

        // With no arguments no window opens, so the second event loop finds no shells and returns
        // at once.
        for (String keyName : args) {
            Shell window = new Shell(display);
            window.setText("Key " + keyName);
            window.setLayout(new FillLayout());
            RedisKeyProperties editor = new RedisKeyProperties();
            // The editor's shell provider always answers this window. The key reads host, port,
            // password and timeouts from the container the dialog saved into.
            editor.init(() -> window, new RedisKey(container, keyName));
            editor.createPartControl(window);
            window.setSize(400, 200);
            window.open();
            editor.activatePart();
        }
        runUntilClosed(display);
        display.dispose();
    }

    private static void updateButtons() {
        // True only when every page reports complete. One incomplete page, such as the connection
        // page with an empty host in the test, disables OK.
        okButton.setEnabled(pages.stream().allMatch(ConnectionPageAbstract::isComplete));
    }

    private static void runUntilClosed(Display display) {
        // Keeps dispatching until every shell is disposed. When no event is pending, it sleeps
        // until the next one arrives instead of spinning.
        while (display.getShells().length > 0) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
}
