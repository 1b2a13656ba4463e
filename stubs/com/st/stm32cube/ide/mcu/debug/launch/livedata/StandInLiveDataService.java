/*
 * Stand-in for GDB, the debug probe and the microcontroller together. It holds the target's
 * variables in memory, laid out from 0x20000000 on, and answers as GDB variable objects do. Its user
 * (the example host, a test) declares the variables and, as the firmware would, writes new values.
 */
package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.dsf.mi.service.command.output.MIVar;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarAssignInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarChange;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarInfoPathExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarListChildrenInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarSetFormatInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarShowAttributesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarUpdateInfo;

public class StandInLiveDataService implements IGDBLiveDataService {
	private static final Map<String, Integer> SIZES = Map.ofEntries(Map.entry("char", 1),
			Map.entry("unsigned char", 1), Map.entry("int8_t", 1), Map.entry("uint8_t", 1),
			Map.entry("short", 2), Map.entry("unsigned short", 2), Map.entry("int16_t", 2),
			Map.entry("uint16_t", 2), Map.entry("int", 4), Map.entry("unsigned int", 4),
			Map.entry("long", 4), Map.entry("unsigned long", 4), Map.entry("int32_t", 4),
			Map.entry("uint32_t", 4), Map.entry("long long", 8), Map.entry("unsigned long long", 8),
			Map.entry("int64_t", 8), Map.entry("uint64_t", 8));

	private static final Map<String, String> FORMATS = Map.of("NATURAL.Format", "natural", "natural",
			"natural", "HEX.Format", "hex", "DECIMAL.Format", "decimal", "OCTAL.Format", "octal",
			"BINARY.Format", "binary");

	private static final Pattern ARRAY_TYPE = Pattern.compile("(.+?)\\s*\\[(\\d+)\\]");

	private static final Pattern EXPRESSION = Pattern.compile("(\\w+)((?:\\.\\w+|\\[\\d+\\])*)");

	private static final Pattern PATH_STEP = Pattern.compile("\\.(\\w+)|\\[(\\d+)\\]");

	private static final Pattern ADDRESS_OF = Pattern.compile("\\(unsigned long\\)\\s*&(.+)");

	/** A variable, struct field or array element in target memory. */
	private static final class Cell {
		final String path;
		final String exp;
		final String type;
		final List<Cell> children;
		final boolean struct;
		final long address;
		/** Bytes of a scalar; 0 for an aggregate. */
		final int size;
		long bits;

		Cell(String path, String exp, String type, List<Cell> children, boolean struct, long address, int size) {
			this.path = path;
			this.exp = exp;
			this.type = type;
			this.children = children;
			this.struct = struct;
			this.address = address;
			this.size = size;
		}
	}

	/** A GDB variable object bound to a cell. */
	private static final class VarObject {
		final String name;
		final Cell cell;
		final List<VarObject> children = new ArrayList<VarObject>();
		String format = "natural";
		String lastValue;

		VarObject(String name, Cell cell) {
			this.name = name;
			this.cell = cell;
			this.lastValue = value(cell, format);
		}
	}

	private final Map<String, Cell> roots = new HashMap<String, Cell>();

	private final Map<String, VarObject> vars = new HashMap<String, VarObject>();

	private long nextAddress = 0x20000000L;

	private int created;

	/**
	 * Declares a global variable: a scalar ("int"), an array ("uint16_t [247]") or, with fields
	 * such as "int x", a struct ("struct point") or an array of structs.
	 */
	public synchronized void declare(String type, String name, String... fields) {
		roots.put(name, layout(name, name, type, fields));
	}

	/** The firmware writes a value to a variable, field or element, e.g. "samples[3]". */
	public synchronized void write(String path, long value) {
		Cell cell = resolve(path);
		cell.bits = value & mask(cell.size);
	}

	private Cell layout(String path, String exp, String type, String[] fields) {
		List<Cell> children = new ArrayList<Cell>();
		Matcher array = ARRAY_TYPE.matcher(type);
		boolean isArray = array.matches();
		if (isArray) {
			for (int i = 0; i < Integer.parseInt(array.group(2)); i++) {
				children.add(layout(path + "[" + i + "]", String.valueOf(i), array.group(1), fields));
			}
		} else if (fields.length > 0) {
			for (String field : fields) {
				int space = field.lastIndexOf(' ');
				String fieldName = field.substring(space + 1);
				children.add(layout(path + "." + fieldName, fieldName, field.substring(0, space), new String[0]));
			}
		} else {
			int size = SIZES.get(type);
			long address = (nextAddress + size - 1) / size * size;
			nextAddress = address + size;
			return new Cell(path, exp, type, children, false, address, size);
		}
		return new Cell(path, exp, type, children, !isArray, children.get(0).address, 0);
	}

	/** Follows a name and its ".field" and "[index]" steps; null where one does not exist. */
	private Cell resolve(String expression) {
		// Only a root name followed by ".field" and "[number]" steps resolves here, so createVar
		// rejects any other C expression, such as arithmetic, casts or pointer dereferences, which
		// GDB's -var-create would evaluate.
		Matcher m = EXPRESSION.matcher(expression.trim());
		if (!m.matches()) {
			return null;
		}
		Cell cell = roots.get(m.group(1));
		for (Matcher step = PATH_STEP.matcher(m.group(2)); cell != null && step.find();) {
			boolean field = step.group(1) != null;
			String exp = field ? step.group(1) : step.group(2);
			Cell next = null;
			for (Cell child : cell.children) {
				if (cell.struct == field && child.exp.equals(exp)) {
					next = child;
				}
			}
			cell = next;
		}
		return cell;
	}

	private static long mask(int size) {
		return size >= 8 ? -1L : (1L << (8 * size)) - 1;
	}

	/** The value as GDB prints it in the given format. */
	private static String value(Cell cell, String format) {
		if (cell.struct) {
			return "{...}";
		}
		if (!cell.children.isEmpty()) {
			return "[" + cell.children.size() + "]";
		}
		switch (format) {
			case "hex":
				return "0x" + Long.toHexString(cell.bits);
			case "octal":
				return cell.bits == 0 ? "0" : "0" + Long.toOctalString(cell.bits);
			case "binary":
				return Long.toBinaryString(cell.bits);
			default:
				if (cell.type.startsWith("u")) {
					return Long.toUnsignedString(cell.bits);
				}
				int unused = 64 - 8 * cell.size;
				return String.valueOf(cell.bits << unused >> unused);
		}
	}

	private VarObject add(String name, Cell cell) {
		VarObject var = new VarObject(name, cell);
		vars.put(name, var);
		return var;
	}

	@Override
	public boolean isRegistered() {
		// Always true in this stub, while the interface describes it turning false once the debug
		// session is gone.
		return true;
	}

	@Override
	public synchronized MIVarCreateInfo createVar(String expression) {
		Cell cell = resolve(expression);
		if (cell == null) {
			return null;
		}
		VarObject var = add("var" + (++created), cell);
		return new MIVarCreateInfo(var.name, cell.children.size(), var.lastValue, cell.type);
	}

	@Override
	public synchronized void deleteVar(String name) {
		VarObject var = vars.remove(name);
		if (var != null) {
			for (VarObject child : var.children) {
				deleteVar(child.name);
			}
		}
	}

	@Override
	public synchronized MIVarAssignInfo assignVar(String name, String expression) {
		VarObject var = vars.get(name);
		if (var == null || !var.cell.children.isEmpty()) {
			return new MIVarAssignInfo(true, null);
		}
		try {
			// Only integer literals that Long.decode accepts can be assigned (decimal, 0x hex,
			// leading-zero octal, optional sign), unlike GDB's -var-assign, which evaluates any C
			// expression.
			var.cell.bits = Long.decode(expression.trim()) & mask(var.cell.size);
		} catch (NumberFormatException e) {
			return new MIVarAssignInfo(true, null);
		}
		var.lastValue = value(var.cell, var.format);
		return new MIVarAssignInfo(false, var.lastValue);
	}

	@Override
	public synchronized MIVarListChildrenInfo listVarChildren(String name, int from, int to) {
		VarObject var = vars.get(name);
		if (var == null) {
			return null;
		}
		List<Cell> cells = var.cell.children;
		if (to > from) {
			cells = cells.subList(Math.min(from, cells.size()), Math.min(to, cells.size()));
		}
		MIVar[] result = new MIVar[cells.size()];
		for (int i = 0; i < result.length; i++) {
			Cell cell = cells.get(i);
			String childName = name + "." + cell.exp;
			if (!vars.containsKey(childName)) {
				var.children.add(add(childName, cell));
			}
			result[i] = new MIVar(childName, cell.exp, cell.children.size(), cell.type);
		}
		return new MIVarListChildrenInfo(result);
	}

	@Override
	public synchronized String evaluateVarExpression(String name) {
		VarObject var = vars.get(name);
		return var == null ? null : value(var.cell, var.format);
	}

	@Override
	public synchronized String evaluateExpression(String expression) {
		// Only the form "(unsigned long) &path" is understood, and the address comes back as a
		// decimal string; any other expression gives null, unlike GDB, which evaluates general C
		// expressions.
		Matcher m = ADDRESS_OF.matcher(expression);
		Cell cell = m.matches() ? resolve(m.group(1)) : null;
		return cell == null ? null : String.valueOf(cell.address);
	}

	@Override
	public synchronized MIVarShowAttributesInfo showVarAttributes(String name) {
		VarObject var = vars.get(name);
		return var == null ? null : new MIVarShowAttributesInfo(var.cell.children.isEmpty());
	}

	@Override
	public synchronized MIVarInfoPathExpressionInfo infoVarPathExpression(String name) {
		VarObject var = vars.get(name);
		return var == null ? null : new MIVarInfoPathExpressionInfo(var.cell.path);
	}

	@Override
	public synchronized MIVarSetFormatInfo setFormatVar(String name, String format) {
		VarObject var = vars.get(name);
		String gdbFormat = FORMATS.get(format);
		if (var == null || gdbFormat == null) {
			return null;
		}
		var.format = gdbFormat;
		var.lastValue = value(var.cell, gdbFormat);
		return new MIVarSetFormatInfo(var.lastValue);
	}

	/** Reports the object and each listed child whose value differs from the one last handed out. */
	@Override
	public synchronized MIVarUpdateInfo updateVar(String name) {
		VarObject var = vars.get(name);
		if (var == null) {
			return null;
		}
		List<MIVarChange> changes = new ArrayList<MIVarChange>();
		collectChanges(var, changes);
		return new MIVarUpdateInfo(changes.toArray(new MIVarChange[0]));
	}

	private void collectChanges(VarObject var, List<MIVarChange> changes) {
		String value = value(var.cell, var.format);
		if (!value.equals(var.lastValue)) {
			var.lastValue = value;
			changes.add(new MIVarChange(var.name, value));
		}
		for (VarObject child : var.children) {
			collectChanges(child, changes);
		}
	}
}
