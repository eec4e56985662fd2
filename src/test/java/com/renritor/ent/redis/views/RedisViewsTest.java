/*
 * Tests the Redis pages and the key properties view as the host joins them. Each test builds
 * controls on its own shell, through a site whose button callback only counts its calls. Controls
 * are located with a depth-first walk and then indexed in creation order. The key property tests
 * need a Redis server without a password on localhost:6379. They save the default connection
 * settings, start the view, and wait for the first background job to finish before checking its
 * status and the shown fields.
 */
package com.renritor.ent.redis.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.renritor.ent.redis.model.RedisKey;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageSite;
import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisDataException;

/**
 * The views as the host joins them, against the Redis server on localhost:6379.
 */
public class RedisViewsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh shell, container,
     * configuration and counter.
     */
    private final Display display = Display.getDefault();
    private final Shell shell = new Shell(display);
    private final DBPDataSourceContainer container = new DBPDataSourceContainer();
    /**
     * The container's own configuration object, so the values a test sets here are the ones the
     * pages load, and the pages' saves can be read back here.
     */
    private final DBPConnectionConfiguration config = container.getConnectionConfiguration();
    /**
     * Counts the site's button update calls; the first test uses it to tell loading apart from
     * editing.
     */
    private int buttonUpdates;

    @After
    public void disposeShell() {
        shell.dispose();
    }

    /**
     * Gives the page a site with default port 6379 and the counting callback, then builds its
     * controls on the test shell. Settings are not loaded here; the caller does that when needed.
     */
    private <T extends ConnectionPageAbstract> T open(T page) {
        page.setSite(new ConnectionPageSite(container, new DBPDriver("6379"), () -> buttonUpdates++));
        page.createControl(shell);
        return page;
    }

    /**
     * Walks the tree depth-first in child order, adding a matching composite before its
     * descendants. Indices such as the host text at 0 and the port at 1 therefore follow creation
     * order.
     */
    private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    /**
     * Gives up after 20 seconds even if done is still false, and the caller then sees whatever
     * state was reached.
     */
    private void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // Yields instead of sleeping the display, so a condition changed off the UI
                // thread, such as a job finishing, is noticed without waiting for an SWT event.
                Thread.yield();
            }
        }
    }

    @Test
    public void connectionPageFillsDefaultsFollowsEditsAndSaves() {
        RedisConnectionPage page = open(new RedisConnectionPage());
        page.loadSettings();
        List<Text> texts = find(shell, Text.class);
        List<Spinner> spinners = find(shell, Spinner.class);
        // With an empty configuration, the host defaults to localhost and the port comes from the
        // driver's default of 6379.
        assertEquals("localhost", texts.get(0).getText());
        assertEquals("6379", texts.get(1).getText());
        assertEquals(10000, spinners.get(0).getSelection());
        assertEquals(100000, spinners.get(1).getSelection());
        assertEquals(32, page.getImage().getBounds().width);
        assertTrue(page.isComplete());
        // Loading settings alone makes no button update call.
        assertEquals(0, buttonUpdates);

        texts.get(0).setText("");
        assertFalse(page.isComplete());
        // One edit that empties the host makes the page incomplete and calls the site's update
        // once.
        assertEquals(1, buttonUpdates);
        texts.get(0).setText(" redis.local ");
        texts.get(1).setText(" 6380 ");
        texts.get(2).setText(" secret ");
        spinners.get(0).setSelection(500);
        assertTrue(page.isComplete());
        page.saveSettings(container);
        // Host and port are saved trimmed, while the password keeps its spaces. Timeouts are saved
        // as strings, so an edited connect timeout of 500 becomes "500" and the untouched socket
        // timeout stays "100000".
        assertEquals("redis.local", config.getHostName());
        assertEquals("6380", config.getHostPort());
        assertEquals(" secret ", config.getUserPassword());
        assertEquals("500", config.getProviderProperty("@dbeaver-redis.timeout.connect"));
        assertEquals("100000", config.getProviderProperty("@dbeaver-redis.timeout.socket"));
        assertTrue(page.getSubPages()[0] instanceof RedisKeysConfigPage);
    }

    @Test
    public void connectionPageLoadsSavedSettingsAndKeepsSpinnerOnUnparsableTimeout() {
        config.setHostName("redis.local");
        config.setHostPort("6380");
        config.setUserPassword("secret");
        // "soon" cannot be parsed as a number, so the connect spinner keeps its 10000 default,
        // while "7" is shown as 7.
        config.setProviderProperty("@dbeaver-redis.timeout.connect", "soon");
        config.setProviderProperty("@dbeaver-redis.timeout.socket", "7");
        open(new RedisConnectionPage()).loadSettings();
        List<Text> texts = find(shell, Text.class);
        assertEquals("redis.local", texts.get(0).getText());
        assertEquals("6380", texts.get(1).getText());
        assertEquals("secret", texts.get(2).getText());
        List<Spinner> spinners = find(shell, Spinner.class);
        assertEquals(10000, spinners.get(0).getSelection());
        assertEquals(7, spinners.get(1).getSelection());
    }

    @Test
    public void keysPageLoadsAddsEditsRemovesAndSavesFilters() {
        config.setProviderProperty("@dbeaver-redis.key.divider", "/");
        config.setProviderProperty("@dbeaver-redis.key.read.count", "5000");
        // Splitting on @@filter@@ gives "a", "" and "b"; the empty piece gets no row, which leaves
        // the two rows checked below.
        config.setProviderProperty("@dbeaver-redis.key.filters", "a@@filter@@@@filter@@b");
        RedisKeysConfigPage page = open(new RedisKeysConfigPage());
        Table table = find(shell, Table.class).get(0);
        List<Button> buttons = find(shell, Button.class);
        assertEquals("/", find(shell, Combo.class).get(0).getText());
        List<Spinner> spinners = find(shell, Spinner.class);
        assertEquals(5000, spinners.get(0).getSelection());
        assertEquals(100000, spinners.get(1).getSelection());
        assertEquals(2, table.getItemCount());

        // The first button appends a "*" row and opens its in-place editor. Its Text is found
        // inside the table, and Enter saves "user:*" and disposes the editor.
        buttons.get(0).notifyListeners(SWT.Selection, null);
        assertEquals("*", table.getItem(2).getText());
        Text editor = find(table, Text.class).get(0);
        editor.setText("user:*");
        editor.notifyListeners(SWT.DefaultSelection, null);
        assertTrue(editor.isDisposed());
        // With row 0 ("a") selected, the second button removes it, which leaves "b" and "user:*"
        // to save, joined with @@filter@@.
        table.setSelection(0);
        buttons.get(1).notifyListeners(SWT.Selection, null);

        page.saveSettings(container);
        assertEquals("b@@filter@@user:*", config.getProviderProperty("@dbeaver-redis.key.filters"));
        assertEquals("/", config.getProviderProperty("@dbeaver-redis.key.divider"));
        assertEquals("5000", config.getProviderProperty("@dbeaver-redis.key.read.count"));
        assertEquals("100000", config.getProviderProperty("@dbeaver-redis.pattern.read.count"));
    }

    private IStatus showKey(String name) {
        // Loads and saves the default settings (localhost:6379, no password), so the key connects
        // to the local server.
        RedisConnectionPage page = open(new RedisConnectionPage());
        page.loadSettings();
        page.saveSettings(container);
        RedisKeyProperties editor = new RedisKeyProperties();
        editor.init(() -> shell, new RedisKey(container, name));
        editor.createPartControl(shell);
        IStatus[] result = new IStatus[1];
        // Registered before activatePart so the job's end cannot be missed. It records the first
        // finished job's status, removes itself, and the one-element array lets the listener set
        // the result.
        Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                result[0] = event.getResult();
                Job.getJobManager().removeJobChangeListener(this);
            }
        });
        editor.activatePart();
        runUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void keyPropertiesShowsNameTypeAndTtl() {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            jedis.setex("test:greeting", 100, "hello");
        }
        IStatus result = showKey("test:greeting");
        // The connection page made by showKey adds host, port and password first, so the editor's
        // name, type and TTL fields are the fourth to sixth Texts.
        List<Text> texts = find(shell, Text.class).subList(3, 6);
        assertTrue(result.isOK());
        assertEquals("test:greeting", texts.get(0).getText());
        assertEquals("STRING", texts.get(1).getText());
        long ttl = Long.parseLong(texts.get(2).getText());
        // Stored with a 100-second expiry, so the remaining TTL is between 1 and 100 by the time
        // it is read.
        assertTrue(ttl > 0 && ttl <= 100);
    }

    @Test
    public void keyPropertiesLeavesTypeAndTtlEmptyWhenKeyIsMissing() {
        // TYPE answers "none" for a missing key, so reading the key type throws
        // IllegalArgumentException. The job ends with an error status, and only the name field
        // gets filled.
        IStatus result = showKey("test:missing");
        List<Text> texts = find(shell, Text.class).subList(3, 6);
        assertEquals(IStatus.ERROR, result.getSeverity());
        assertEquals("test:missing", texts.get(0).getText());
        assertEquals("", texts.get(1).getText());
        assertEquals("", texts.get(2).getText());
    }

    @Test(expected = JedisDataException.class)
    public void keySendsTheSavedPassword() {
        config.setHostName("localhost");
        config.setHostPort("6379");
        config.setUserPassword("secret");
        // Sending the saved password "secret" to a server that has none makes Redis reject AUTH,
        // which surfaces as JedisDataException. A null monitor is enough because RedisKey never
        // uses it.
        new RedisKey(container, "test:greeting").getKeyType(null);
    }
}
