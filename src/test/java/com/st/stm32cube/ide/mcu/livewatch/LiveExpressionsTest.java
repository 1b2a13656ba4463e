/*
 * Tests LiveExpressions against a StandInLiveDataService that declares counter (int), origin
 * (struct point with x = 3) and samples (uint16_t[247]). Each test builds its model through
 * newModel, and tearDown disposes it. Together the tests cover creation, child fetching and array
 * blocks, change polling, number formats, assignment, removal, reset, re-evaluation, and state
 * that survives dispose.
 */
package com.st.stm32cube.ide.mcu.livewatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.stm32cube.ide.mcu.debug.launch.livedata.StandInLiveDataService;
import com.st.stm32cube.ide.mcu.livewatch.actions.Messages;
import com.st.stm32cube.ide.mcu.livewatch.actions.NumberFormatAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LiveExpressionsTest {
	private StandInLiveDataService target;

	private LiveExpressions model;

	@Before
	public void setUp() {
		// Cleared before the model is built because a new LiveExpressions restores the list and
		// format left by the previous one (see disposeKeepsListAndFormatForTheNextModel);
		// otherwise state would carry over between tests.
		ExpressionState.saveExpressions(new ArrayList<Expression>());
		ExpressionState.saveParams(new ArrayList<String>());
		target = new StandInLiveDataService();
		// Declaration order fixes the addresses: counter at 0x20000000, origin.x at 0x20000004,
		// origin.y at 0x20000008, and samples from 0x2000000C on, two bytes per element.
		target.declare("int", "counter");
		target.declare("struct point", "origin", "int x", "int y");
		target.declare("uint16_t [247]", "samples");
		target.write("origin.x", 3);
		model = newModel();
	}

	@After
	public void tearDown() {
		model.dispose();
	}

	private LiveExpressions newModel() {
		LiveExpressions created = new LiveExpressions();
		// The service is attached after construction, as the view test does with the view's model.
		created.setLiveService(target);
		return created;
	}

	private Expression top(int index) {
		return model.getExpressions().get(index);
	}

	private static List<String> names(List<Expression> expressions) {
		List<String> names = new ArrayList<String>();
		for (Expression expr : expressions) {
			names.add(expr.getExpression());
		}
		return names;
	}

	@Test
	public void createShowsValueTypeAndAddressAndKeepsUnresolvedText() {
		target.write("counter", -7);
		model.createExpression("counter");
		// Text that cannot be resolved is still kept as a row, with an empty value and out of
		// context.
		model.createExpression("no_such_var");
		// Empty text adds no row: the only null entry in the list is the add slot.
		model.createExpression("");

		assertEquals(Arrays.asList("counter", "no_such_var", null), names(model.getExpressions()));
		assertEquals("-7", top(0).getValue());
		assertEquals("int", top(0).getType());
		// counter is declared first, so it sits at the base address.
		assertEquals("0x20000000", top(0).getAddress());
		assertEquals("", top(1).getValue());
		assertFalse(top(1).inContext());
	}

	@Test
	public void structHasFieldsAndLargeArrayHasBlocksOf100() {
		model.createExpression("origin");
		model.createExpression("samples");
		model.fetchChildren(top(0));
		assertEquals(Arrays.asList("x", "y"), names(top(0).getExpressions()));
		assertEquals("3", top(0).getExpressions().get(0).getValue());
		// y follows the four-byte x: 0x20000004 + 4 = 0x20000008.
		assertEquals("0x20000008", top(0).getExpressions().get(1).getAddress());

		Expression samples = top(1);
		model.fetchChildren(samples);
		// 247 elements are split into blocks of 100, so the last block runs 200..246 and holds 47
		// elements.
		assertEquals(Arrays.asList("[0..99]", "[100..199]", "[200..246]"), names(samples.getExpressions()));
		Expression middle = samples.getExpressions().get(1);
		Expression last = samples.getExpressions().get(2);
		model.fetchChildren(middle);
		model.fetchChildren(last);
		assertEquals(100, middle.getExpressions().size());
		assertEquals(47, last.getExpressions().size());
		// Index 50 of block [100..199] is element 150, at 0x2000000C + 150 * 2 = 0x20000138.
		Expression element = middle.getExpressions().get(50);
		assertEquals("samples[150]", element.getExpression());
		assertEquals("0x20000138", element.getAddress());
		assertTrue(element.isEditable());
	}

	@Test
	public void pollingReachesBlockElementsAndTheUpdateAfterAHaltClearsChanges() {
		model.update(false);
		model.createExpression("samples");
		Expression samples = top(0);
		model.fetchChildren(samples);
		Expression block = samples.getExpressions().get(1);
		model.fetchChildren(block);
		Expression element = block.getExpressions().get(50);
		// "var10" is another root, not a child of "var1".
		assertNull(samples.findExpression(samples.getGdbVarName() + "0"));

		target.write("samples[150]", 9);
		model.update(false);
		assertEquals("9", element.getValue());
		// Only the written element is marked as changed; its neighbour samples[151] stays
		// pristine.
		assertFalse(element.isPristine());
		assertTrue(block.getExpressions().get(51).isPristine());

		// An update with true keeps the change mark, and the next update with false and no new
		// write clears it.
		model.update(true);
		assertFalse(element.isPristine());
		model.update(false);
		assertTrue(element.isPristine());
	}

	@Test
	public void numberFormatsAndQFormatWithAnArrayInTheList() {
		target.write("counter", 42);
		model.createExpression("counter");
		model.createExpression("samples");
		model.createExpression("origin");
		model.setNumberFormat(LiveExpressions.FORMAT_HEX);
		// 42 gives 0x2a in hex, 052 in octal and 101010 in binary; the struct field x = 3 follows
		// the format too.
		assertEquals("0x2a", top(0).getValue());
		model.fetchChildren(top(2));
		assertEquals("0x3", top(2).getExpressions().get(0).getValue());
		model.setNumberFormat(LiveExpressions.FORMAT_OCTAL);
		assertEquals("052", top(0).getValue());
		model.setNumberFormat(LiveExpressions.FORMAT_BINARY);
		assertEquals("101010", top(0).getValue());

		target.write("counter", 384);
		model.setNumberFormat(LiveExpressions.FORMAT_QFORMAT8);
		// Q8 divides by 2^8: 384 / 256 = 1.5. The array keeps its element count "[247]" because it
		// has no numeric value.
		assertEquals("1.5", top(0).getValue());
		assertEquals("[247]", top(1).getValue());

		// The first update re-creates every expression under Q8, then polling converts changes;
		// a value out of int range is shown as GDB gives it.
		target.declare("uint32_t", "status");
		model.createExpression("status");
		model.update(false);
		target.write("counter", 640);
		target.write("status", 0xFFFFFFFFL);
		model.update(false);
		// 640 / 256 = 2.5, while status = 4294967295 does not fit in an int, so it is shown
		// unconverted.
		assertEquals("2.5", top(0).getValue());
		assertEquals("[247]", top(1).getValue());
		assertEquals("4294967295", top(3).getValue());
	}

	@Test
	public void assignWritesScalarsOnly() {
		model.createExpression("counter");
		model.createExpression("origin");
		// "0x10" is written as 16 and then shown in the default decimal format; assigning to the
		// struct fails.
		assertTrue(model.assignExpression(top(0), "0x10"));
		assertEquals("16", top(0).getValue());
		assertFalse(model.assignExpression(top(1), "5"));
	}

	@Test
	public void removeDeletesGdbObjectsAndKeepsTheAddSlot() {
		model.createExpression("counter");
		model.createExpression("origin");
		model.createExpression("samples");
		Expression counter = top(0);
		model.removeExpression(counter);
		// After counter is removed, index 2 holds the add slot, and removing it leaves the list
		// unchanged.
		model.removeExpression(top(2));
		assertEquals(Arrays.asList("origin", "samples", null), names(model.getExpressions()));
		// A null reply from updateVar shows that the variable object was deleted on the service
		// side.
		assertNull(target.updateVar(counter.getGdbVarName()));

		Expression origin = top(0);
		model.removeAllExpressions();
		assertEquals(Arrays.asList((String) null), names(model.getExpressions()));
		assertNull(target.updateVar(origin.getGdbVarName()));
	}

	@Test
	public void resetThenUpdateReevaluatesInTheSameOrder() {
		model.createExpression("samples");
		model.createExpression("counter");
		model.reset();
		// After reset the rows stay but are out of context until the next update evaluates them
		// again in the same order.
		assertFalse(top(0).inContext());

		model.update(false);
		assertEquals(Arrays.asList("samples", "counter", null), names(model.getExpressions()));
		assertEquals("[247]", top(0).getValue());
		assertTrue(top(1).inContext());
	}

	@Test
	public void reevaluateReplacesTheExpressionInPlace() {
		model.createExpression("counter");
		model.createExpression("origin");
		Expression counter = top(0);
		// Row 0 is replaced in place by origin.x (value 3), and the old variable object is
		// deleted.
		model.reevaluate(counter, "origin.x");

		assertEquals(Arrays.asList("origin.x", "origin", null), names(model.getExpressions()));
		assertEquals("3", top(0).getValue());
		assertNull(target.updateVar(counter.getGdbVarName()));
	}

	@Test
	public void disposeKeepsListAndFormatForTheNextModel() {
		model.createExpression("counter");
		model.createExpression("no_such_var");
		model.setNumberFormat(LiveExpressions.FORMAT_HEX);
		model.dispose();

		model = newModel();
		assertEquals(Arrays.asList("counter", "no_such_var", null), names(model.getExpressions()));
		assertEquals(LiveExpressions.FORMAT_HEX, model.getNumberFormat());
		model.update(false);
		// The hex format carried over from the disposed model, and counter was never written, so
		// it shows 0x0.
		assertEquals("0x0", top(0).getValue());
	}

	@Test
	public void numberFormatActionSetsTheModelFormatUnderItsLabel() throws Exception {
		NumberFormatAction q19 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT19, model);
		assertEquals("Q19", q19.getText());
		q19.run();
		assertEquals(LiveExpressions.FORMAT_QFORMAT19, model.getNumberFormat());

		// Every label in Messages must resolve; Eclipse NLS gives a missing key a text starting
		// with "NLS missing message".
		for (Field field : Messages.class.getFields()) {
			String label = (String) field.get(null);
			assertNotNull(field.getName(), label);
			assertFalse(field.getName(), label.startsWith("NLS missing message"));
		}
	}
}
