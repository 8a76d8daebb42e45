package palio.application.gui;

/** The copy and paste handling set on a CommonTree, which holds it and hands it back. */
public interface CopyPasteHandler
{
}
