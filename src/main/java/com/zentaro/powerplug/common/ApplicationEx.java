/*
 * Android Application subclass that holds process-wide state. The constructor builds three cloud
 * accessors. onCreate stores a static reference to the instance and creates the preferences. The
 * Model is loaded lazily from a private file through Java object streams, and setModel writes it
 * back. It also keeps map paths, which must be set by callers.
 */
package com.zentaro.powerplug.common;

import android.app.Application;
import android.content.Context;

import com.zentaro.megracloud.AccountAccessor;
import com.zentaro.megracloud.DiscoveryAccessor;
import com.zentaro.megracloud.PowerPlugAccessor;
import com.zentaro.powerplug.common.model.Model;
import com.zentaro.powerplug.common.skmaps.ApplicationPreferences;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ApplicationEx extends Application {

	/**
	 * Name of the file in the app's private internal storage, shared by loadModel and saveModel.
	 */
	private final String MODELFILE = "powerplugs.dat";

	/**
	 * Assigned in onCreate, so getApplication returns null if it is called earlier.
	 */
	private static ApplicationEx _app = null;

	private Model _model = null;

	private AccountAccessor _mcAccount;
	private PowerPlugAccessor _mcPowerplug;
	private DiscoveryAccessor _mcDiscovery;


	/* path to folder that contains maps for the application */
    private String mapResourcesDirPath;

    /* path to the map creator file */
    private String mapCreatorFilePath;


	/* application preferences */
    private ApplicationPreferences appPrefs;

	public ApplicationEx()
	{
		
		// These are created at construction and never reassigned, so the three getters return the
		// same instances for the app's lifetime.
		_mcAccount = new AccountAccessor(true);
		_mcPowerplug = new PowerPlugAccessor(true);
		_mcDiscovery = new DiscoveryAccessor(true);
	}
	
	@Override
	public void onCreate()
	{
		_app = this;

		 // Built here rather than in the constructor, so getAppPrefs returns null until onCreate
		 // has run.
		 appPrefs = new ApplicationPreferences(this);

	}

	public static ApplicationEx getApplication()
	{
		return _app;
	}
	
	/**
	 * The first call reads the file, and later calls return the same in-memory instance.
	 */
	public Model getModel() {
		if (_model == null)
			loadModel();
		
		return _model;
	}
	
	/**
	 * Saves the current model and takes no argument. If getModel was never called, nothing is
	 * written.
	 */
	public void setModel() {
		if (_model != null)
			saveModel();
	}
	
	public AccountAccessor getMcAccount() {
		return _mcAccount;
	}

	public PowerPlugAccessor getMcPowerplug() {
		return _mcPowerplug;
	}

	public DiscoveryAccessor getMcDiscovery() {
		return _mcDiscovery;
	}

	private void loadModel() {
		boolean found = false;
		
		// A missing file yields an empty Model without opening any stream.
		for(String s : fileList()) {
	        if (s.equals(MODELFILE))
	            found = true;        
	    }
		
		if (!found) {
			_model = new Model();
			return;
		}
			
		
		FileInputStream in = null;
		ObjectInputStream decoder = null;
		try {
			in = openFileInput(MODELFILE);
			decoder = new ObjectInputStream(in);
			_model = new Model(decoder);
		} catch (Exception e) {
			e.printStackTrace();
			_model = new Model();
		} finally {
			// Closing the decoder also closes in. The else branch handles the case where the
			// ObjectInputStream constructor failed after the file was opened.
			if (decoder != null)
				try { decoder.close(); } catch (IOException e1) { }
			else if (in != null)
				try { in.close(); } catch (IOException e1) { }
		}		
	}
	
	private void saveModel() {
		ObjectOutputStream os = null;
		try {
			// MODE_PRIVATE replaces any existing file. Closing os flushes the data and closes the
			// underlying file stream.
			os = new ObjectOutputStream(openFileOutput(MODELFILE, Context.MODE_PRIVATE));
			_model.encode(os);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null)
				try { os.close(); } catch (IOException e1) { }
		}		
	}

    public void setMapResourcesDirPath(String mapResourcesDirPath) {
        this.mapResourcesDirPath = mapResourcesDirPath;
    }

    public String getMapResourcesDirPath() {
        return mapResourcesDirPath;
    }

    public String getMapCreatorFilePath() {
        return mapCreatorFilePath;
    }

    public void setMapCreatorFilePath(String mapCreatorFilePath) {
        this.mapCreatorFilePath = mapCreatorFilePath;
    }

    public ApplicationPreferences getAppPrefs() {
        return appPrefs;
    }

    public void setAppPrefs(ApplicationPreferences appPrefs) {
        this.appPrefs = appPrefs;
    }
}
