package com.st.stm32cube.ide.mcu.livewatch;

import com.st.stm32cube.ide.mcu.debug.launch.livedata.IGDBLiveDataService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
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

public class LiveExpressions
{
    // ---------------------------------------------------------------------------
    // Define all supported output formats of the application
    private static final String EQUAL_SIGN = "=";
    private static final String EMPTY_STRING = "";
    public static final int FORMAT_DEFAULT = 0;
    public static final int FORMAT_HEX = 1;
    public static final int FORMAT_DEC = 2;
    public static final int FORMAT_OCTAL = 3;
    public static final int FORMAT_BINARY = 4;
    public static final int FORMAT_STRING = 5;
    /**
     * FORMAT_QFORMAT (6) has no case in getGdbFmt, so it falls to the default and maps to
     * "natural".
     */
    public static final int FORMAT_QFORMAT = 6;
    public static final int FORMAT_QFORMAT1 = 7;
    public static final int FORMAT_QFORMAT2 = 8;
    public static final int FORMAT_QFORMAT3 = 9;
    public static final int FORMAT_QFORMAT4 = 10;
    public static final int FORMAT_QFORMAT5 = 11;
    public static final int FORMAT_QFORMAT6 = 12;
    public static final int FORMAT_QFORMAT7 = 13;
    public static final int FORMAT_QFORMAT8 = 14;
    public static final int FORMAT_QFORMAT9 = 15;
    public static final int FORMAT_QFORMAT10 = 16;
    public static final int FORMAT_QFORMAT11 = 17;
    public static final int FORMAT_QFORMAT12 = 18;
    public static final int FORMAT_QFORMAT13 = 19;
    public static final int FORMAT_QFORMAT14 = 20;
    public static final int FORMAT_QFORMAT15 = 21;
    public static final int FORMAT_QFORMAT16 = 22;
    public static final int FORMAT_QFORMAT17 = 23;
    public static final int FORMAT_QFORMAT18 = 24;
    /**
     * The numbering skips 25: FORMAT_QFORMAT18 is 24 and FORMAT_QFORMAT19 is 26. Stored
     * NUMBER_FORMAT values depend on these numbers, so renumbering changes what a saved setting
     * means.
     */
    public static final int FORMAT_QFORMAT19 = 26;
    public static final int FORMAT_QFORMAT20 = 27;
    public static final int FORMAT_QFORMAT21 = 28;
    public static final int FORMAT_QFORMAT22 = 29;
    public static final int FORMAT_QFORMAT23 = 30;
    public static final int FORMAT_QFORMAT24 = 31;
    public static final int FORMAT_QFORMAT25 = 32;
    public static final int FORMAT_QFORMAT26 = 33;
    public static final int FORMAT_QFORMAT27 = 34;
    public static final int FORMAT_QFORMAT28 = 35;
    public static final int FORMAT_QFORMAT29 = 36;
    public static final int FORMAT_QFORMAT30 = 37;
    public static final int FORMAT_QFORMAT31 = 38;
    // ---------------------------------------------------------------------------

    // Define all the types of supported element's types
    public static final int CLASS_ARRAY = 0;
    public static final int CLASS_ARRAY_BLOCK = 1;
    public static final int CLASS_PTR = 2;
    public static final int CLASS_OTHER = 3;

    public class PollThread extends Thread {
        private boolean traceOn = false;

        private static final int POLL_DELAY_MS = 20;
        public static final int POLLTHREAD_DISPOSED = 1;     // job is done, the object is ready to be destroyed.
        public static final int POLLTHREAD_DORMANT = 2;      // PollThread is dormant (waiting on semaphore)
        public static final int POLLTHREAD_AUTOUPDATE = 3;   // Model auto update is active

        // use a semaphore to sleep. the thread will be woken up when it has to wake.
        private Semaphore dormantSem = new Semaphore(0);
        /**
         * The thread starts dormant and only begins polling after setAutoUpdate(true) releases the
         * semaphore.
         */
        private int state = POLLTHREAD_DORMANT;             // declare the state, POLLTHREAD_DORMANT at the beginning.

        public synchronized int getPollThreadState() { return state; }
        public synchronized void setPollThreadState(int newState) {
            if (newState != state) {
                if (POLLTHREAD_DISPOSED == newState) {
                    state = newState;
                    // interrupt the thread so that it stops sleeping or waiting and terminates
                    interrupt();
                } else if (POLLTHREAD_AUTOUPDATE == newState) {
                    // The semaphore is released only when leaving DORMANT. Releasing it in other
                    // states would leave an extra permit, and the next DORMANT wait would return
                    // at once.
                    if (POLLTHREAD_DORMANT == state) {
                        state = newState;
                        dormantSem.release();
                    } else {
                        state = newState;
                    }
                } else if (POLLTHREAD_DORMANT == newState)  { // if newState==DORMANT, simple catch-all
                    state = newState;
                }

            }
        }

        @Override
        public void run() {
            TRACE_OUT("LiveExpressions:PollThread:run");
            try {
                while (true) {
                    // get the current state
                    int s = getPollThreadState();
                    // if state is POLLTHREAD_DISPOSED, complete the job. Nothing to do but return. bye.
                    if (POLLTHREAD_DISPOSED == s) {
                        TRACE_OUT("LiveExpressions:PollThread:run, DISPOSED");
                        return;
                    } else if (POLLTHREAD_AUTOUPDATE == s) { // if state is POLLTHREAD_AUTOUPDATE, call model's update every POLL_DELAY_MS until we're stopped
                        TRACE_OUT("LiveExpressions:PollThread:run, AUTOUPDATE");
                        // The state is re-read before every poll, so a change to DORMANT or
                        // DISPOSED stops polling after at most one more update and one 20 ms
                        // sleep.
                        for (int ls = getPollThreadState(); POLLTHREAD_AUTOUPDATE == ls; ls = getPollThreadState()) {
                            // update is synchronized on the outer LiveExpressions, so polling is
                            // serialized with UI calls such as createExpression and
                            // removeExpression.
                            update(false);
                            // pause between two polls
                            Thread.sleep(POLL_DELAY_MS);
                        }
                    } else if (POLLTHREAD_DORMANT == s) { // if state is POLLTHREAD_DORMANT, sleep on the semaphore
                        TRACE_OUT("LiveExpressions:PollThread:run, DORMANT");
                        dormantSem.acquire();
                    }
                }
            } catch (InterruptedException e) {
                TRACE_OUT("LiveExpressions:PollThread:run, interrupted.");
            }
        }
        private void TRACE_OUT(String msg) { if (traceOn) System.out.println(msg); }
    }

    private int numberFormat = FORMAT_DEFAULT;
    private boolean clearRuntimeState = true;
    private ArrayList<Expression> expressions;
    private IGDBLiveDataService liveService;
    private List<ILiveExpressionsListener> listeners;
    public static final String PARAM_ID_NUMBER_FORMAT = "NUMBER_FORMAT";
    private PollThread pollThread = null;

    enum ModelState { RESET, READY }

    ModelState modelState = ModelState.RESET;

    /**
     * LiveExpressions constructor.
     * Load model expressions and number format from previous preferences.
     */
    public LiveExpressions() {
        // load all the expression from the store
        expressions = new ArrayList<Expression>();
        ExpressionState.loadExpressions(expressions);

        //load the parameters
        List<String> params = ExpressionState.loadParams();

        for (String param : params) {
            if (param.startsWith(PARAM_ID_NUMBER_FORMAT)) {
                // A saved parameter has the form "NUMBER_FORMAT=<int>". Anything without exactly
                // one '=' or with a non-numeric value leaves numberFormat at FORMAT_DEFAULT.
                String[] seg = param.split(EQUAL_SIGN);
                if (seg.length == 2) {
                    try {
                        numberFormat = Integer.parseInt(seg[1]);
                    } catch (NumberFormatException e) {
                        // keeps the current value
                    }
                }
            }
        }

        // init the listeners list
        listeners = new CopyOnWriteArrayList<ILiveExpressionsListener>();
        // The polling thread is started for the whole lifetime of the model and stops only through
        // dispose().
        pollThread = new LiveExpressions.PollThread();
        pollThread.start();
    }

    /**
     * Set / reset auto update
     * @param autoUpdate {true|false] auto update on / off.
     */
    public void setAutoUpdate(boolean autoUpdate)
    {
        if (autoUpdate == true) {
            pollThread.setPollThreadState(LiveExpressions.PollThread.POLLTHREAD_AUTOUPDATE);
        } else {
            pollThread.setPollThreadState(LiveExpressions.PollThread.POLLTHREAD_DORMANT);
        }
    }

    /**
     * Add listener.  If the listener is already present, it only will be attached once.
     *
     * @param listener ILiveExpressionsListener
     */
    public void addExpressionListener(ILiveExpressionsListener listener)
    {
        // contains() uses equals, so the same listener is attached once. The list is copied on
        // write, so the poll thread can notify while a view adds or removes a listener.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove one listener
     *
     * @param listener ILiveExpressionsListener
     */
    public void removeExpressionListener(ILiveExpressionsListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * GDB Live Service.  Set the MI Live service.
     *
     * @param liveService IGDBLiveDataService
     */
    public synchronized void setLiveService(IGDBLiveDataService liveService)
    {
        this.liveService = liveService;
    }

    /**
     * Format to GDB MI Specification
     *
     * @param fmtId GDB Format ID
     * @return gdb descriptor format
     */
    private String getGdbFmt(int fmtId)
    {
        switch (fmtId) {
            case FORMAT_DEFAULT:
                return "NATURAL.Format";
            case FORMAT_HEX:
                return "HEX.Format";
            case FORMAT_DEC:
                return "DECIMAL.Format";
            case FORMAT_OCTAL:
                return "OCTAL.Format";
            case FORMAT_BINARY:
                return "BINARY.Format";
            case FORMAT_STRING:
                return "NATURAL.Format";
            case FORMAT_QFORMAT1:
                return "Q1_FORMAT";
            case FORMAT_QFORMAT2:
                return "Q2_FORMAT";
            case FORMAT_QFORMAT3:
                return "Q3_FORMAT";
            case FORMAT_QFORMAT4:
                return "Q4_FORMAT";
            case FORMAT_QFORMAT5:
                return "Q5_FORMAT";
            case FORMAT_QFORMAT6:
                return "Q6_FORMAT";
            case FORMAT_QFORMAT7:
                return "Q7_FORMAT";
            case FORMAT_QFORMAT8:
                return "Q8_FORMAT";
            case FORMAT_QFORMAT9:
                return "Q9_FORMAT";
            case FORMAT_QFORMAT10:
                return "Q10_FORMAT";
            case FORMAT_QFORMAT11:
                return "Q11_FORMAT";
            case FORMAT_QFORMAT12:
                return "Q12_FORMAT";
            case FORMAT_QFORMAT13:
                return "Q13_FORMAT";
            case FORMAT_QFORMAT14:
                return "Q14_FORMAT";
            case FORMAT_QFORMAT15:
                return "Q15_FORMAT";
            case FORMAT_QFORMAT16:
                return "Q16_FORMAT";
            case FORMAT_QFORMAT17:
                return "Q17_FORMAT";
            case FORMAT_QFORMAT18:
                return "Q18_FORMAT";
            case FORMAT_QFORMAT19:
                return "Q19_FORMAT";
            case FORMAT_QFORMAT20:
                return "Q20_FORMAT";
            case FORMAT_QFORMAT21:
                return "Q21_FORMAT";
            case FORMAT_QFORMAT22:
                return "Q22_FORMAT";
            case FORMAT_QFORMAT23:
                return "Q23_FORMAT";
            case FORMAT_QFORMAT24:
                return "Q24_FORMAT";
            case FORMAT_QFORMAT25:
                return "Q25_FORMAT";
            case FORMAT_QFORMAT26:
                return "Q26_FORMAT";
            case FORMAT_QFORMAT27:
                return "Q27_FORMAT";
            case FORMAT_QFORMAT28:
                return "Q28_FORMAT";
            case FORMAT_QFORMAT29:
                return "Q29_FORMAT";
            case FORMAT_QFORMAT30:
                return "Q30_FORMAT";
            case FORMAT_QFORMAT31:
                return "Q31_FORMAT";
            // Any id not listed, including FORMAT_QFORMAT, ends here. The lowercase result does
            // not start with "Q", so changeNumberFormat passes it to GDB unchanged.
            default:
                // If the format is not recognized, fall back to the natural format
                return "natural";
        }
    }


    /**
     * Return all the expressions stored
     *
     * @return List<Expression>
     */
    public ArrayList<Expression> getExpressions(){
        return expressions;
    }

    /**
     * Expressions count.
     *
     * @return expression count
     */
    public int getSize()
    {
        return expressions.size();
    }

    /**
     * Create an expression and insert it before the last slot of the list.
     *
     * @param exprStr expression string
     */
    public synchronized void createExpression(String exprStr)
    {
        if (exprStr != null && !exprStr.isEmpty()) {
            Expression expr = evaluate(exprStr);

            if (expr != null) {
                addExpression(expr);
            } else {
                // the expression cannot be resolved in current context
                // create an expression with the same name to keep track of it.
                addExpression(new Expression(exprStr, null));
            }
        }
    }

    /**
     * Expression add
     *
     * @param expr Expression
     */
    private synchronized void addExpression(Expression expr)
    {
        // Inserts before the current last element, so the last slot always stays at the end of the
        // list. On an empty list the index is -1 and add throws IndexOutOfBoundsException, so the
        // list must hold at least one entry before any expression is created.
        expressions.add(expressions.size() - 1, expr);
        notifyExpressionUpdate(null);
    }

    /**
     * Assign a value to an expression. The expression shall be editable.
     *
     * @param expr Expression expression to assign
     * @param gdbExpression Expression to assign
     * @return boolean true if the value is assigned successfully, false otherwise
     */
    public synchronized boolean assignExpression(Expression expr, String gdbExpression)
    {
        boolean ret = false;
        if (expr.isEditable() == true) {
            IGDBLiveDataService tmpService = getLiveService();
            if(tmpService != null) {
                MIVarAssignInfo info = tmpService.assignVar(expr.getGdbVarName(), gdbExpression);
                if (info != null) {
                    if (info.isError() == false) {
                        expr.setValue(info.getValue());
                        notifyExpressionUpdate(expr);
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Expression remove.
     *
     * @param expr expression to remove
     */
    public synchronized void removeExpression(Expression expr)
    {
        if (expr != null) {
            // An expression with a null string is never removed, so that entry stays in the list.
            if (expr.getExpression() != null) {
                expressions.remove(expr);

                if (expr.inContext()) {
                    IGDBLiveDataService tmpService = getLiveService();
                    if(tmpService != null) {
                        tmpService.deleteVar(expr.getGdbVarName());
                    }
                }
            }
        }
    }

    /**
     * Remove all the expressions
     */
    public synchronized void removeAllExpressions()
    {
        for (Iterator<Expression> it = expressions.iterator(); it.hasNext(); ) {
            Expression expr = it.next();

            // Entries whose expression string is null are left in the list. Only real expressions
            // are deleted from GDB and removed.
            if (expr.getExpression() != null) {
                if (expr.inContext())	{
                    IGDBLiveDataService tmpService = getLiveService();
                    if(tmpService != null) {
                        tmpService.deleteVar(expr.getGdbVarName());
                    }
                }
                it.remove();
            }
        }
    }

    /**
     * Reset the expressions.  The expression evaluation shall be reinitiated at reset.
     */
    public synchronized void reset()
    {
        modelState = ModelState.RESET;

        for (Iterator<Expression> it = expressions.iterator(); it.hasNext(); ) {
            Expression expr = it.next();
            expr.reset();
        }
    }

    private synchronized void reevaluate()
    {
        // create a temporary list, back up the current top-level expressions
        ArrayList<Expression> tmpList = new ArrayList<Expression>(expressions);

        // remove all expressions (both on device and GUI)
        removeAllExpressions();

        // reevaluate expressions building a brand new expression tree.
        for (Expression expr : tmpList) {
            String s = expr.getExpression();
            // Only entries whose expression string is null are kept by removeAllExpressions and
            // skipped here, so such a slot survives a reevaluation in its place.
            if (s != null) {
                createExpression(s);
            }
        }

    }

    public synchronized void reevaluate(Expression expr, String newExprStr)
    {
        // verify if the newExprstr is valid...
        Expression e = evaluate(newExprStr);
        if (e == null) {
            e = new Expression(newExprStr, null);
        }

        // ... then insert the newly created Expression into that
        //     of the existing list, at right index
        int index = expressions.indexOf(expr);
        expressions.set(index, e);

        // if the Expression was inContext,
        if (expr.inContext() == true) {
            // delete it on device...
            IGDBLiveDataService tmpService = getLiveService();
            if(tmpService != null) {
                tmpService.deleteVar(expr.getGdbVarName());
            }
        }
    }

    private synchronized ArrayBlock createArrayBlock(String blockExpr, Expression parent, int from, int to)
    {
        // create the ArrayBlock with a correct name
        String blockName = "[" + from + ".." + to + "]";
        ArrayBlock arrBlock = new ArrayBlock(blockName, parent, from, to);
        // the block uses the GDB variable name of its parent array
        arrBlock.setGdbVarName(parent.getGdbVarName());
        // Inclusive range, so [100..199] holds 100 children.
        arrBlock.setNumChildren(to - from + 1);

        return arrBlock;
    }

    public synchronized void fetchChildren(Expression parent)
    {
        // If it is an array, configure the blocks only
        if ((parent instanceof ArrayExpression) && (parent.getNumChildren() > 100)) {
            // for optimizations, we split the display in blocks (for instance like [0,99], [100,120]

            // num children of the array (e.g. uint16_t array[247] --> 247)
            // where does it fall exactly? Let's first check how many groups (i.e. blocks)
            int nrChildren = parent.getNumChildren();
            // Full blocks of 100 come first, then a partial block for any remainder. With 247
            // elements this gives [0..99] and [100..199], and the remainder of 47 gives
            // [200..246].
            int nrBlocks = nrChildren / 100;
            int blockCtr = 0;

            // let's populate from the front
            for (blockCtr = 0; blockCtr < nrBlocks; blockCtr++) {
                int from = blockCtr * 100;
                int to = from + 100 - 1;

                // blockExpr is passed to createArrayBlock but not used there. The block's name and
                // index range come from from/to only.
                String blockExpr = "*((" + parent.getExpression() + ")+" + from + ")@100";

                ArrayBlock arrBlock = createArrayBlock(blockExpr, parent, from, to);

                parent.addChildExpression(arrBlock); // add it to arrayExpression
            }

            // then move to the rest
            int rest = nrChildren % 100;
            if (rest > 0) { // if there are remaining elements, then a block starts here...
                int from = blockCtr * 100;
                int to = from + (rest - 1);

                String blockExpr = "*((" + parent.getExpression() + ")+" + from + ")@" + rest;

                ArrayBlock arrBlock = createArrayBlock(blockExpr, parent, from, to);

                parent.addChildExpression(arrBlock); // add it to arrayExpression
            }

        } else {
            MIVarListChildrenInfo childInfo = null;
            if (parent instanceof ArrayBlock) {
                IGDBLiveDataService tmpService = getLiveService();
                if(tmpService != null) {
                    // The upper bound is exclusive, hence toIndex + 1. A block [100..199] asks for
                    // children 100 to 200.
                    childInfo = tmpService.listVarChildren(parent.getGdbVarName(), ((ArrayBlock) parent).getFromIndex(), ((ArrayBlock) parent).getToIndex() + 1);
                }
            } else {
                IGDBLiveDataService tmpService = getLiveService();
                if(tmpService != null) {
                    // A range of 0 to 0 is passed for non-block parents.
                    childInfo = tmpService.listVarChildren(parent.getGdbVarName(), 0, 0);
                }
            }

            if (childInfo != null) {
                MIVar[] miVars = childInfo.getMIVars();
                for (MIVar miVar : miVars) {
                    Expression childExpression;
                    String name = EMPTY_STRING;
                    if (parent instanceof ArrayExpression)	{
                        // since GDB splits the arrays in sub-arrays without any name like [e.g. 0] or [e.g. 2..3]
                        // I have to simulate the array output format typed by the user [e.g. array[0] or array[2..3]]
                        name = parent.getExpression() + "[" + miVar.getExp() + "]";
                    } else if (parent instanceof ArrayBlock) {
                        // Block children are named after the enclosing array, not the block, so
                        // they read as array[i] instead of [100..199][i].
                        name = parent.getParent().getExpression() + "[" + miVar.getExp() + "]";
                    } else {
                        name = miVar.getExp();
                    }

                    // parse the type
                    String typeStr = miVar.getType();
                    int typeId = checkType(typeStr);

                    if (typeId == CLASS_ARRAY) {
                        childExpression = new ArrayExpression(name, parent);
                    } else {
                        childExpression = new Expression(name, parent);
                    }

                    String val = null;
                    IGDBLiveDataService tmpService = getLiveService();
                    if (tmpService != null) {
                        val = tmpService.evaluateVarExpression(miVar.getVarName());
                        if (val != null) {
                            childExpression.setValue(val);

                            MIVarShowAttributesInfo varAttributes = tmpService.showVarAttributes(miVar.getVarName());
                            boolean editable = false;
                            if (varAttributes != null) {
                                editable = varAttributes.isEditable();
                            }
                            childExpression.setEditable(editable);
                        } else {
                            childExpression.setValue(EMPTY_STRING);
                        }

                        MIVarInfoPathExpressionInfo pathInfo = tmpService.infoVarPathExpression(miVar.getVarName());
                        if (pathInfo != null) {
                            childExpression.setGdbPathExpression(pathInfo.getFullExpression());
                            resolveAddress(childExpression);
                        } else {
                            childExpression.setAddress(EMPTY_STRING);
                        }
                    }

                    childExpression.setType(miVar.getType());
                    childExpression.setGdbVarName(miVar.getVarName());
                    childExpression.setNumChildren(miVar.getNumChild());

                    // adapt the format to the current global setting
                    if (numberFormat != FORMAT_DEFAULT) {
                        changeNumberFormat(childExpression);
                    }
                    parent.addChildExpression(childExpression);
                }
            }
        }
    }

    private void resolveAddress(Expression expr)
    {
        Long address = addressLookup(expr.getGdbPathExpression());
        if (address != null) {
            // The address is stored as lowercase hex without padding; 536870912 becomes
            // "0x20000000".
            String addressStr = "0x" + Long.toHexString(address.longValue());
            expr.setAddress(addressStr);
            notifyExpressionUpdate(expr);

            // Children are resolved after their parent, and each one sends its own listener
            // notification.
            for (Expression e : expr.getExpressions()) {
                resolveAddress(e);
            }
        } else {
            expr.setAddress(EMPTY_STRING);
        }
    }

    private Long addressLookup(String expression)
    {
        IGDBLiveDataService tmpService = getLiveService();
        if (tmpService == null) {
            return null;
        }

        // Takes the address of the path expression through GDB. Long.decode accepts the "0x…"
        // result. Anything that cannot be decoded, including output with trailing text, gives
        // null.
        String address = tmpService.evaluateExpression("(unsigned long)&" + expression);

        if ((address != null) && (!address.isEmpty())) {
            try {
                return Long.decode(address);
            } catch (NumberFormatException nfe) {
                return null;
            }
        }

        return null;
    }

    public synchronized void update(boolean halted)
    {
        // After reset() the first update rebuilds every GDB variable from the stored expression
        // strings and only then switches to READY. Plain polling resumes on the next call.
        if (modelState == ModelState.RESET) {
            reevaluate();
            modelState = ModelState.READY;
        } else if (modelState == ModelState.READY) {
            ArrayList<Expression> inContextList = getInContext();
            // Pristine flags are cleared once on the first update after a halt. The changes seen
            // while the target ran are then shown against a fresh baseline.
            if (clearRuntimeState) {
                doClearRuntimeState(inContextList);
                clearRuntimeState = false;
            }

            if (inContextList.size() > 0) {
                for(Iterator<Expression> it = inContextList.iterator(); it.hasNext(); ) {
                    Expression expr = it.next();
                    IGDBLiveDataService tmpService = getLiveService();
                    if (tmpService != null) {
                        // An expression whose GDB variable is missing returns null info, and
                        // updateExpression then does nothing for it.
                        MIVarUpdateInfo updateInfo = tmpService.updateVar(expr.getGdbVarName());
                        updateExpression(expr, updateInfo, halted);
                    }
                }
            }

            // Marks the next update to clear pristine flags, so values changed at this halt stay
            // marked until execution resumes.
            if (halted) {
                clearRuntimeState = true;
            }
        }
    }

    private void doClearRuntimeState(List<Expression> expressions)
    {
        for (Expression expr : expressions) {
            expr.setPristine(true);
            notifyExpressionUpdate(expr);
            // Recursive
            doClearRuntimeState(expr.getExpressions());
        }
    }

    private void updateExpression(Expression expr, MIVarUpdateInfo updateInfo, boolean resolveAddress)
    {
        if (updateInfo != null) {
            for (MIVarChange change : updateInfo.getMIVarChanges()) {
                // Updates for a top-level variable can report changes to its children, and
                // findExpression maps each GDB variable name back to the node in the tree.
                Expression changedExpr = expr.findExpression(change.getVarName());
                if(changedExpr != null) {
                    // The format is read from the top-level expression, not from the changed
                    // child, so every child is converted with its root's format.
                    String format = expr.getFormat();
                    // A "Qn_FORMAT" descriptor carries its fraction-bit count between the leading
                    // "Q" and the underscore. For "Q15_FORMAT", indexOf("_") is 3 and substring(1,
                    // 3) gives "15". A raw value that is no decimal int, such as an array or
                    // struct value, is shown as GDB gave it.
                    if (format.startsWith("Q")) {
                        int q = Integer.valueOf(format.substring(1, format.indexOf("_")));
                        try {
                            int input = Integer.parseInt(change.getValue());
                            Double res = ConverterUtil.convertToQformat(input, q);
                            changedExpr.setValue(String.valueOf(res));
                        } catch (NumberFormatException e) {
                            changedExpr.setValue(change.getValue());
                        }
                    } else {
                        changedExpr.setValue(change.getValue());
                    }
                    changedExpr.setPristine(false);
                    notifyExpressionUpdate(changedExpr);
                }
            }

            // Addresses are re-resolved only on halted updates, which avoids extra GDB evaluations
            // during the 20 ms polling.
            if (resolveAddress) {
                resolveAddress(expr);
            }
        }
    }

    public void dispose()
    {
        // set PollThread state to DISPOSED and call its interrupt()
        pollThread.setPollThreadState(LiveExpressions.PollThread.POLLTHREAD_DISPOSED);
        ExpressionState.saveExpressions(expressions);

        ArrayList<String> params = new ArrayList<String>();
        // Must match the "NAME=value" form that the constructor parses back.
        params.add(PARAM_ID_NUMBER_FORMAT + EQUAL_SIGN + numberFormat);
        ExpressionState.saveParams(params);
    }

    public static int checkType(String type)	{
        if (type != null) {
            // An array is any type ending in "[n]" after at least one character, for example
            // "uint16_t [247]". The array check runs first, so "char *[4]" counts as an array, not
            // a pointer.
            Pattern arrayPattern = Pattern.compile(".+\\[\\d+\\]");
            Matcher matcher = arrayPattern.matcher(type);
            if (matcher.find())	{
                return CLASS_ARRAY;
            }

            // A pointer is any type containing a '*' after at least one character, for example
            // "int *".
            Pattern ptrPattern = Pattern.compile(".+\\*+");
            matcher = ptrPattern.matcher(type);
            if (matcher.find()) {
                return CLASS_PTR;
            }
        }

        // If not an Array, not a pointer type...tell it as normal type expression
        return CLASS_OTHER;
    }

    private void notifyExpressionUpdate(Expression expr)
    {
        // A null argument means the list itself changed, as after an add. A non-null argument
        // names the single node that changed.
        for (ILiveExpressionsListener listener : listeners) {
            listener.expressionUpdate(expr);
        }
    }

    private ArrayList<Expression> getInContext()
    {
        ArrayList<Expression> inContextList = new ArrayList<Expression>();
        for (Iterator<Expression> it = expressions.iterator(); it.hasNext(); ) {
            Expression expr = it.next();
            // Only top-level expressions are polled. Children are refreshed through the changes
            // that GDB reports for their root variable.
            if (expr.inContext()) {
                inContextList.add(expr);
            }
        }

        return inContextList;
    }

    private synchronized Expression evaluate(String expr)
    {
        // makes no sense to create an empty expr
        if (expr == null || expr.isEmpty()) {
            return null;
        }

        MIVarCreateInfo varInfo = null;
        IGDBLiveDataService tmpService = getLiveService();
        if (tmpService != null) {
            varInfo = tmpService.createVar(expr);

            if (varInfo != null) {
                Expression expression;
                String typeStr = varInfo.getType();
                int typeId = checkType(typeStr);

                if (typeId == CLASS_ARRAY) {
                    expression = new ArrayExpression(expr, null);
                    expression.setValue(varInfo.getValue());
                } else {
                    expression = new Expression(expr, null);
                    expression.setValue(varInfo.getValue());
                }
                expression.setType(varInfo.getType());
                expression.setGdbVarName(varInfo.getName());
                expression.setNumChildren(varInfo.getNumChildren());
                // A top-level expression's path is the user's own text. Children get their path
                // from GDB instead.
                expression.setGdbPathExpression(expr);

                MIVarShowAttributesInfo varAttributes = tmpService.showVarAttributes(varInfo.getName());
                boolean editable = false;
                if (varAttributes != null) {
                    editable = varAttributes.isEditable();
                }
                expression.setEditable(editable);

                // adapt the format to the currently set global setting
                if (numberFormat != FORMAT_DEFAULT) {
                    changeNumberFormat(expression);
                }

                // resolve its address, (might fail silently whenever it won't resolve)
                resolveAddress(expression);

                return expression;
            }
        }

        return null;
    }

    private IGDBLiveDataService getLiveService()
    {
        if (liveService != null) {
            // A service that is no longer registered is treated as absent, so every GDB call site
            // checks for null and skips its work.
            if (liveService.isRegistered()) {
                return this.liveService;
            }
        }

        return null;
    }

    /**
     * Set number format
     * @param numberFormat [FORMAT_DEFAULT, FORMAT_HEX, FORMAT_DEC, FORMAT_OCTAL, FORMAT_BINARY, FORMAT_QFORMAT1..FORMAT_QFORMAT31]
     */
    public synchronized void setNumberFormat(int numberFormat) {
        this.numberFormat = numberFormat;
        // Only top-level expressions are reformatted here. Children already fetched keep their old
        // format until they are fetched again.
        changeNumberFormat(expressions);
    }

    public synchronized void changeNumberFormat(ArrayList<Expression> list)
    {
        for (Iterator<Expression> it = list.iterator(); it.hasNext(); ) {
            Expression expr = it.next();
            changeNumberFormat(expr);
        }
    }

    public int getNumberFormat() {
        return this.numberFormat;
    }

    private synchronized void changeNumberFormat(Expression expr)
    {
        String gdbFmt = getGdbFmt(numberFormat);
        expr.setFormat(gdbFmt);

        // Q formats are not native GDB formats. The variable is switched to decimal in GDB, and
        // the integer it returns is scaled here using the bit count parsed from the descriptor.
        // For example, "Q3_FORMAT" with a raw value of 12 gives q = 3. A value that is no
        // decimal int, such as an array or struct value, is shown as GDB gave it.
        if (gdbFmt.startsWith("Q"))	{

            IGDBLiveDataService tmpService = getLiveService();
            if (tmpService != null) {
                MIVarSetFormatInfo formatInfo = tmpService.setFormatVar(expr.getGdbVarName(), "DECIMAL.Format");
                if (formatInfo != null) {
                    try {
                        int input = Integer.valueOf(formatInfo.getValue());
                        int q = Integer.valueOf(gdbFmt.substring(1, gdbFmt.indexOf("_")));
                        Double res = ConverterUtil.convertToQformat(input, q);
                        expr.setValue(res.toString());
                    } catch (NumberFormatException e) {
                        expr.setValue(formatInfo.getValue());
                    }
                    notifyExpressionUpdate(expr);
                }
            }
        } else {
            IGDBLiveDataService tmpService = getLiveService();
            if (tmpService != null) {
                MIVarSetFormatInfo formatInfo = tmpService.setFormatVar(expr.getGdbVarName(), gdbFmt);
                if (formatInfo != null) {
                    expr.setValue(formatInfo.getValue());
                    notifyExpressionUpdate(expr);
                }
            }
        }
    }
}
