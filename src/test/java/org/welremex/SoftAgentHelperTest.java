/*
 * Checks that SoftAgentHelper turns Apriori output into rules. getRules gives the rule text, and
 * getRule(rules, n) gives rule n, or null when that number is absent. The Lisp builders then
 * convert the rule. Counts such as 12 are dropped. A single term stands alone, and several are
 * wrapped in "and". Antecedents end with a space.
 */
package org.welremex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The reading of Weka's Apriori output into rules in Lisp form.
 */
public class SoftAgentHelperTest {

	@Test
	public void numberedRulesAreReadAndWrittenInLispForm() {
		String output = "Apriori\n=======\n\nMinimum support: 0.5 (2 instances)\n\n"
			+ "Best rules found:\n\n"
			+ "  1. a=x b=y 12 ==> c=z 12    conf:(0.9)\n"
			+ "  2. b=y 12 ==> c=z d=4-or-more 11    conf:(0.92)\n"
			+ " 10. d=w 3 ==> a=x 3    conf:(1)\n";
		String rules = SoftAgentHelper.getRules(output);
		String first = SoftAgentHelper.getRule(rules, 1);
		assertEquals("1. a=x b=y 12 ==> c=z 12    conf:(0.9)", first.trim());
		assertEquals("(and (a x) (b y)) ", SoftAgentHelper.buildLispAnts(first));
		assertEquals("(c z)", SoftAgentHelper.buildLispCons(first));
		String second = SoftAgentHelper.getRule(rules, 2);
		assertEquals("(b y) ", SoftAgentHelper.buildLispAnts(second));
		assertEquals("(and (c z) (d 4-or-more))", SoftAgentHelper.buildLispCons(second));
		// The output has rules 1, 2 and 10, so 3 is absent; rule 10, with one leading space, is
		// still found.
		assertNull(SoftAgentHelper.getRule(rules, 3));
		assertEquals("(d w) ", SoftAgentHelper.buildLispAnts(SoftAgentHelper.getRule(rules, 10)));
	}

	@Test
	public void outputWithoutRulesHasNone() {
		String rules = SoftAgentHelper.getRules(
			"Apriori\n=======\n\nNo large itemsets and rules found!\n");
		// Output with no rule section yields an empty string, not null.
		assertEquals("", rules);
		assertNull(SoftAgentHelper.getRule(rules, 1));
	}
}
