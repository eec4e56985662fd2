/*
 * Provides a read-only editor page that shows a Redis key's name, type and TTL. createPartControl
 * builds three read-only text fields. activatePart sets the name right away, then schedules a
 * background job that asks the key object for its type and TTL through the job's progress monitor
 * and writes both into the fields with a synchronous UI call. refreshPart and setFocus are empty,
 * so values load only when the part is activated.
 */
package com.renritor.ent.redis.views;

import com.renritor.ent.redis.model.RedisKey;
import com.renritor.ent.redis.model.RedisKeyType;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.core.DBeaverUI;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.runtime.AbstractJob;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.ObjectEditorPageControl;
import org.jkiss.dbeaver.ui.editors.AbstractDatabaseObjectEditor;
import org.jkiss.dbeaver.utils.GeneralUtils;

public class RedisKeyProperties extends AbstractDatabaseObjectEditor<RedisKey> {

    private Text keyNameText;
    private Text keyTypeText;
    private Text keyTtlText;

    @Override
    public void createPartControl(Composite parent)
    {
        final ObjectEditorPageControl editorControl = new ObjectEditorPageControl(parent, SWT.NONE, this);

        // The group is parented to the editor page control, which receives this editor instance.
        Composite container = UIUtils.createControlGroup(editorControl, "Key properties", 2, GridData.HORIZONTAL_ALIGN_BEGINNING, -1);

        keyNameText = UIUtils.createLabelText(container, "Key Name", "", SWT.BORDER | SWT.READ_ONLY);
        keyTypeText = UIUtils.createLabelText(container, "Key Type", "", SWT.BORDER | SWT.READ_ONLY);
        keyTtlText = UIUtils.createLabelText(container, "Key TTL", "", SWT.BORDER | SWT.READ_ONLY);
    }

    @Override
    public void refreshPart(Object source, boolean force) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void activatePart()
    {
        getSite().getShell();
        // The name comes straight from the key object without a monitor, so it is shown before the
        // background job starts.
        keyNameText.setText(getDatabaseObject().getFullyQualifiedName(DBPEvaluationContext.DML));
        new AbstractJob("Read key properties") {
            @Override
            protected IStatus run(DBRProgressMonitor monitor) {
                try {
                    // Both lookups run off the UI thread; if either throws, the type and TTL
                    // fields keep their previous text and the job returns an error status built
                    // from the exception.
                    final RedisKeyType keyType = getDatabaseObject().getKeyType(monitor);
                    final long ttl = getDatabaseObject().getTTL(monitor);
                    // SWT widgets may only be touched on the UI thread, so the results are handed
                    // over with syncExec, and keyType and ttl are final so the Runnable can
                    // capture them.
                    DBeaverUI.syncExec(new Runnable() {
                        @Override
                        public void run() {
                            keyTypeText.setText(keyType.name());
                            keyTtlText.setText(String.valueOf(ttl));
                        }
                    });

                } catch (Exception e) {
                    return GeneralUtils.makeExceptionStatus(e);
                }
                return Status.OK_STATUS;
            }
        }.schedule();
    }

}
