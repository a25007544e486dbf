/*
 * Submits the screen's password when run, reaching the screen through the watcher that scheduled
 * it.
 */
package unnamed;

final class PasswordResetRunnable
  implements Runnable
{
  final PasswordTextWatcher watcher;

  PasswordResetRunnable(PasswordTextWatcher watcher)
  {
    this.watcher = watcher;
  }

  public final void run()
  {
    this.watcher.screen.submitPassword();
  }
}
