/*
 * Holds the running plug-in instance in a static field so other classes can reach it through
 * getDefault. It also wraps a severity, message and throwable into a Status tagged with the
 * plug-in ID and writes it to the plug-in log.
 */
package name.sollaza.eclipse.clippets.java;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Plug-in lifecycle manager.
 *
 */
public class Activator extends Plugin {

	/**
	 * Plug-in ID
	 */
	public static final String PLUGIN_ID = "name.sollaza.eclipse.clippets.java";

	private static Activator plugin;
	
	/**
	 * Null before start runs and after stop.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public void log(int severity, Exception e) {
		log(severity, e.getMessage(), e);
	}

	public void log(int severity, String message, Throwable ex) {
		IStatus status = new Status(severity, PLUGIN_ID, message, ex);
		getLog().log(status);
	}

}
