import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the packaged MIDlet jar in MicroEmulator's Headless, with the record store in
 * memory, and reaches the running game through the class loader that the emulator loaded it with.
 */
final class Phone
{
	/**
	 * Device key codes, as MicroEmulator's default device sends them.
	 */
	static final int SOFT_RIGHT = -7;
	
	static final int SELECT = -5;
	
	static final int UP = -1;
	
	static final int DOWN = -2;
	
	static final int RIGHT = -4;
	
	private static ClassLoader loader;
	
	private Phone()
	{
	}
	
	/**
	 * Starts the MIDlet and waits until its canvas is up.
	 */
	static void start() throws Exception
	{
		// The jar comes from the mill.jar system property, or target/mill.jar if it is unset.
		Headless.main(new String[] {"--rms", "memory", System.getProperty("mill.jar", "target/mill.jar")});
		Phone.attach();
	}
	
	/**
	 * Waits until the MIDlet that the emulator runs now has its canvas up.
	 */
	static void attach() throws Exception
	{
		// The game's classes live only in the emulator's class loader; the same names looked up
		// elsewhere would be other classes with other static fields.
		Phone.loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		Phone.waitFor("the game to start", new Condition()
		{
			public boolean holds() throws Exception
			{
				// Keys are sent to the canvas, so both the game and its canvas must exist.
				return Phone.get("MillGame", "instance") != null && Phone.canvas() != null;
			}
		});
	}
	
	static Object canvas()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}
	
	static Object game() throws Exception
	{
		return Phone.get("MillGame", "instance");
	}
	
	static Class type(final String name) throws Exception
	{
		// Initializing the class runs its static initializers before any field is read.
		return Class.forName(name, true, Phone.loader);
	}
	
	/**
	 * A static field of the running game's class.
	 */
	static Object get(final String type, final String name) throws Exception
	{
		return Phone.field(Phone.type(type), name).get(null);
	}
	
	static int getInt(final String name) throws Exception
	{
		return ((Integer)Phone.get("MillGame", name)).intValue();
	}
	
	static void set(final String type, final String name, final Object value) throws Exception
	{
		Phone.field(Phone.type(type), name).set(null, value);
	}
	
	/**
	 * A field of an object of the running game.
	 */
	static Object get(final Object target, final String name) throws Exception
	{
		return Phone.field(target.getClass(), name).get(target);
	}
	
	static void set(final Object target, final String name, final Object value) throws Exception
	{
		Phone.field(target.getClass(), name).set(target, value);
	}
	
	private static Field field(Class type, final String name) throws Exception
	{
		while (true)
		{
			try
			{
				final Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
				// getDeclaredField sees only the class's own fields, so the search climbs
				// superclasses and rethrows once none is left.
				if ((type = type.getSuperclass()) == null)
				{
					throw e;
				}
			}
		}
	}
	
	/**
	 * Calls a method, private or not, of the running game by its name and number of arguments;
	 * target is an object, or a class name for a static method.
	 */
	static Object call(final Object target, final String name, final Object... arguments) throws Exception
	{
		// A String target always means a static call, so a String can never be the object called
		// on.
		final Class type = target instanceof String ? Phone.type((String)target) : target.getClass();
		final Method[] methods = type.getDeclaredMethods();
		
		for (int i = 0; i < methods.length; ++i)
		{
			// Methods match by name and argument count only, the first found wins, and inherited
			// methods are not seen.
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == arguments.length)
			{
				methods[i].setAccessible(true);
				return methods[i].invoke(target instanceof String ? null : target, arguments);
			}
		}
		
		throw new NoSuchMethodException(name);
	}
	
	/**
	 * Presses a device key on the game's canvas.
	 */
	static void press(final int keyCode) throws Exception
	{
		final Method keyPressed = Phone.type("MainCanvas").getDeclaredMethod("keyPressed", int.class);
		keyPressed.setAccessible(true);
		// keyPressed runs on the test thread, so its effect is done when press returns.
		keyPressed.invoke(Phone.canvas(), Integer.valueOf(keyCode));
	}
	
	/**
	 * From the first run's language screen: English, no sound, the title, then the main menu.
	 */
	static void toMainMenu() throws Exception
	{
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("uiState", 1);
		// 53 is the key code of the 5 key.
		Phone.press(53);
	}
	
	/**
	 * From the main menu: Play, one player, and the opening messages read one after another, up to
	 * the board waiting for the first player's piece.
	 */
	static void toBoard() throws Exception
	{
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SELECT);
		final String[] flags = {"placeHintDue", "millHintDue"};
		
		for (int i = 0; i < flags.length; ++i)
		{
			final String flag = flags[i];
			Phone.press(53);
			Phone.waitFor(flag + " cleared", new Condition()
			{
				public boolean holds() throws Exception
				{
					// The flag is a field of the game object, not a static field.
					return Boolean.FALSE.equals(Phone.get(Phone.game(), flag));
				}
			});
			// checkMillEvents clears the flag first and raises paused last: let it finish.
			Thread.sleep(100);
		}
		
		Phone.press(53);
		Phone.press(53);
	}
	
	/**
	 * Waits up to ten seconds for the condition, and fails the test when it does not come.
	 */
	static void waitFor(final String what, final Condition condition) throws Exception
	{
		// The condition is tested before the deadline, so one that already holds returns at once.
		final long end = System.currentTimeMillis() + 10000;
		
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			
			// The condition is polled every 20 ms.
			Thread.sleep(20);
		}
	}
	
	/**
	 * Waits until MillGame.name holds value.
	 */
	static void waitFor(final String name, final int value) throws Exception
	{
		Phone.waitFor(name + " == " + value, new Condition()
		{
			public boolean holds() throws Exception
			{
				return Phone.getInt(name) == value;
			}
		});
	}
	
	interface Condition
	{
		boolean holds() throws Exception;
	}
}
