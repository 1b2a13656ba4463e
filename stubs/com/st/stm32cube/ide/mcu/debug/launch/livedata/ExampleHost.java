/*
 * Stand-in for the host IDE's part, and this project's start: it opens the Live Expressions view in
 * an SWT window, hands it the stand-in target's live-data service, and runs a simulated firmware
 * that keeps changing some of the target's variables.
 */
package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import com.st.stm32cube.ide.mcu.livewatch.LiveExpressionsView;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ExampleHost {
	private static final int FIRMWARE_TICK_MS = 100;

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Live Expressions");
		shell.setLayout(new FillLayout());
		shell.setSize(700, 450);

		LiveExpressionsView view = new LiveExpressionsView();
		view.createPartControl(shell);

		StandInLiveDataService target = new StandInLiveDataService();
		target.declare("int", "counter");
		target.declare("struct point", "origin", "int x", "int y");
		target.declare("uint16_t [247]", "samples");
		target.write("origin.x", 3);
		target.write("origin.y", -4);
		view.getDataModel().setLiveService(target);
		view.getDataModel().setAutoUpdate(true);

		display.timerExec(FIRMWARE_TICK_MS, new Runnable() {
			private int tick;

			@Override
			public void run() {
				tick++;
				target.write("counter", tick);
				target.write("samples[" + (tick % 247) + "]", tick * 7);
				display.timerExec(FIRMWARE_TICK_MS, this);
			}
		});

		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		view.dispose();
		display.dispose();
		System.exit(0);
	}
}
