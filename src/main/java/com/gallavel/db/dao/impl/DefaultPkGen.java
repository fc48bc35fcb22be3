/*
 * Supplies primary keys by taking the next id from one sequence generator that every instance
 * shares.
 */
package com.gallavel.db.dao.impl;

import com.gallavel.db.dao.IPkGen;
import com.gallavel.support.SeqGen;

import java.io.Serializable;

public class DefaultPkGen implements IPkGen {
	private static SeqGen seq = SeqGen.getInstance(127L, 1L);
	@Override
	public Serializable getPk() {
		return seq.nextId();
	}

}
