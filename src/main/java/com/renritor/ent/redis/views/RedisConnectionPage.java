/*
 * Builds the main connection page for a Redis data source, with host, port and password fields and
 * two timeout spinners laid out in SWT groups, and offers a second page for key settings through
 * getSubPages. createControl has to run first so the widgets exist. loadSettings then fills them
 * from the active data source's connection configuration and sets the activated flag only at its
 * end, so text set during loading does not trigger button updates. After that, any edit asks the
 * dialog site to update its buttons. saveSettings writes the widget values back, storing the two
 * timeouts as provider properties under the same keys loadSettings reads.
 */
package com.renritor.ent.redis.views;

import com.renritor.ent.redis.Activator;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.ICompositeDialogPage;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.utils.CommonUtils;

public class RedisConnectionPage extends ConnectionPageAbstract implements ICompositeDialogPage {

    private static final Log log = Log.getLog(RedisConnectionPage.class);

    /**
     * Resolved once when the class loads, then applied as the page image in createControl.
     */
    private static ImageDescriptor logoImage = Activator.getImageDescriptor("icons/redis_logo.png");

    private Composite settingsGroup;

    private Text hostText;
    private Text portText;
    private Text passwordText;
    private Spinner connectTimeout;
    private Spinner socketTimeout;

    /**
     * Stays false until loadSettings finishes, so the programmatic setText and setSelection calls
     * made while loading do not reach saveAndUpdate.
     */
    private boolean activated;

    @Override
    public void createControl(Composite composite)
    {
        setImageDescriptor(logoImage);
        createGeneralTab(composite);
        setControl(settingsGroup);
    }

    private Composite createGeneralTab(Composite parent)
    {
        // The five input widgets share this one listener, and it does nothing until the page has
        // been activated.
        final ModifyListener textListener = new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e)
            {
                if (activated) {
                    saveAndUpdate();
                }
            }
        };

        settingsGroup = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        gl.marginHeight = 10;
        gl.marginWidth = 10;
        settingsGroup.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        settingsGroup.setLayoutData(gd);

        new Label(settingsGroup, SWT.NONE).setText("Redis support: beta version");

        final Group serverGroup = UIUtils.createControlGroup(
            settingsGroup,
            "Server",
            4,
            GridData.FILL_HORIZONTAL,
            -1);

        hostText = UIUtils.createLabelText(serverGroup, "Host", "");
        hostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        hostText.addModifyListener(textListener);

        portText = UIUtils.createLabelText(serverGroup, "Port", "");
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd.widthHint = 60;
        portText.setLayoutData(gd);
        portText.addModifyListener(textListener);

        passwordText = UIUtils.createLabelText(serverGroup, "Password", "", SWT.BORDER | SWT.PASSWORD);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.widthHint = 200;
        passwordText.setLayoutData(gd);
        passwordText.addModifyListener(textListener);

        final Group connectionGroup = UIUtils.createControlGroup(
            settingsGroup,
            "Connection settings",
            2,
            GridData.FILL_HORIZONTAL,
            -1);

        // Range 0 to Integer.MAX_VALUE with 10000 ms shown at first; loadSettings then replaces
        // that value with the stored property or the same default.
        connectTimeout = UIUtils.createLabelSpinner(connectionGroup, "Connect timeout", "Connect timeout (milliseconds)", 10000, 0, Integer.MAX_VALUE);
        connectTimeout.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        connectTimeout.addModifyListener(textListener);

        socketTimeout = UIUtils.createLabelSpinner(connectionGroup, "Socket timeout", "Socket timeout (milliseconds)", 100000, 0, Integer.MAX_VALUE);
        gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gd.widthHint = 60;
        socketTimeout.setLayoutData(gd);
        socketTimeout.addModifyListener(textListener);

        return settingsGroup;
    }


    /**
     * Only host and port are required; an empty password is accepted, and the port text is not
     * checked to be numeric.
     */
    @Override
    public boolean isComplete()
    {
        if (hostText.getText().isEmpty() ||
            portText.getText().isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public void loadSettings()
    {
        // Reads from the data source the dialog currently has active, not from the container that
        // saveSettings later receives.
        DBPConnectionConfiguration connectionInfo = site.getActiveDataSource().getConnectionConfiguration();

        // Load values from new connection info
        if (hostText != null) {
            // This runs only when the widgets have been built; an empty or missing host name falls
            // back to localhost.
            if (!CommonUtils.isEmpty(connectionInfo.getHostName())) {
                hostText.setText(CommonUtils.notEmpty(connectionInfo.getHostName()));
            } else {
                hostText.setText("localhost");
            }
            // The stored port wins, then the driver's default port, and otherwise an empty string,
            // which keeps isComplete false until the user types a port.
            if (!CommonUtils.isEmpty(connectionInfo.getHostPort())) {
                portText.setText(String.valueOf(connectionInfo.getHostPort()));
            } else if (site.getDriver().getDefaultPort() != null) {
                portText.setText(site.getDriver().getDefaultPort());
            } else {
                portText.setText("");
            }
            // A null password leaves whatever the field already holds instead of clearing it.
            if (connectionInfo.getUserPassword() != null) {
                passwordText.setText(connectionInfo.getUserPassword());
            }
            // A missing property means the 10000 ms default; a non-numeric stored value such as
            // "abc" throws, is logged at debug level, and the spinner keeps its current value.
            String timeout = connectionInfo.getProviderProperty("@dbeaver-redis.timeout.connect");
            if (timeout == null) {
                timeout = String.valueOf(10000);
            }
            try {
                connectTimeout.setSelection(Integer.parseInt(timeout));
            } catch (NumberFormatException e) {
                log.debug(e);
            }
            // Same handling as the connect timeout, with a 100000 ms default.
            timeout = connectionInfo.getProviderProperty("@dbeaver-redis.timeout.socket");
            if (timeout == null) {
                timeout = String.valueOf(100000);
            }
            try {
                socketTimeout.setSelection(Integer.parseInt(timeout));
            } catch (NumberFormatException e) {
                log.debug(e);
            }
        }

        // Set even when the widgets were never built, which makes the listener live from this
        // point on.
        activated = true;

    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource)
    {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();

        // Host and port are trimmed, so " localhost " is stored as "localhost", while the password
        // is stored exactly as typed; the timeout lines below sit outside this guard and assume
        // the spinners exist.
        if (hostText != null) {
            connectionInfo.setHostName(hostText.getText().trim());
            connectionInfo.setHostPort(portText.getText().trim());
            connectionInfo.setUserPassword(passwordText.getText());
        }
        // Spinner values are stored as decimal strings, the form loadSettings parses back with
        // Integer.parseInt.
        connectionInfo.setProviderProperty("@dbeaver-redis.timeout.connect", String.valueOf(connectTimeout.getSelection()));
        connectionInfo.setProviderProperty("@dbeaver-redis.timeout.socket", String.valueOf(socketTimeout.getSelection()));

        super.saveSettings(dataSource);
    }

    private void saveAndUpdate()
    {
        // Only refreshes the dialog buttons; values reach the configuration only in saveSettings.
        site.updateButtons();
    }

    @Override
    public IDialogPage[] getSubPages() {
        // Each call creates a new key settings page instance.
        return new IDialogPage[] { new RedisKeysConfigPage() };
    }
}
