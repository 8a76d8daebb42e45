/*
 * Shows a Swing tree that holds a copy-paste handler and, when built from an object tree model,
 * repaints itself whenever the changes model reports that all objects changed. dispose detaches
 * the listener and disposes the tree model, so it should be called when the tree is discarded.
 */
package palio.application.gui;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectTreeModel;
import torn.omea.gui.swing.SwingModels;
import torn.util.Disposable;

public class CommonTree extends JTree implements Disposable, ObjectChangesListener  
{

    private CopyPasteHandler copyPasteHandler;
    private ObjectChangesModel changesModel;

    public CommonTree(TreeModel treeModel)
    {
        super(treeModel);
        // Registering with the shared ToolTipManager is needed for per-node tooltips from the cell
        // renderer to appear at all.
        ToolTipManager.sharedInstance().registerComponent(this);
    }
    public CommonTree(ObjectTreeModel objTreeModel, ObjectChangesModel changesModel)  
    {
        super(SwingModels.createTree(objTreeModel, changesModel));
        this.changesModel = changesModel;
        // A null changes model is allowed; the tree then gets no change notifications and dispose
        // skips unsubscribing.
        if (changesModel != null) {
            changesModel.addObjectChangesListener(this);
        }
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /*
     * Stops listening to the changes model and disposes the tree model if it supports disposal.
     */
    public void dispose()
    {
        if (changesModel != null)
            changesModel.removeObjectChangesListener(this);
        TreeModel model = getModel();
        if (model instanceof Disposable) {
            ((Disposable)model).dispose();
        }
    }

    public void setCopyPasteHandler(CopyPasteHandler copyPasteHandler)
    {
        this.copyPasteHandler = copyPasteHandler;
        // Repaint so nodes are drawn again with the new handler in place.
        repaint();
    }

    public TreeCellRenderer getCellRenderer()
    {
        return super.getCellRenderer();
    }

    public CopyPasteHandler getCopyPasteHandler()
    {
        return copyPasteHandler;
    }

    public void objectChanged(Object object)  
    {
    }

    public void allObjectsChanged()  
    {
        repaint();
    }

}
