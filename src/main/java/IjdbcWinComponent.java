import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**Tracks changes to the size of a component*/
class IjdbcWinComponent extends ComponentAdapter
	{
	protected IjdbcWin parent;
	
	public IjdbcWinComponent(IjdbcWin parent)
		{
		this.parent = parent;
		} // constructor

	public void componentResized(ComponentEvent e)
		{
		// A resize with results shown marks them to be rebuilt, rather than rebuilding inside the
		// event.
		if(parent.resultsVector != null)
			parent.resultsRedo = true;
		} // componentResized
	} // IjdbcWinComponent
