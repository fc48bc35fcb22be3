package com.gallavel;

import com.gallavel.util.LeyiCfg;

/**
 * Loads a LycatCfg.xml from the test resources into LeyiCfg, as DefaultContextListener does.
 */
public class TestCfg {
	/**
	 * A missing resource makes getResource return null, so this throws before LeyiCfg is built.
	 */
	public static void load(String resource) {
		new LeyiCfg(TestCfg.class.getResource("/" + resource).getPath()).init();
	}
}
