/*
 * Replaces the shared Analyzer in Baymax's static field with a new instance whenever this task
 * runs.
 */
package eu.syrono.baymax;

import eu.syrono.baymax.combat.Analyzer;

import org.bukkit.scheduler.BukkitRunnable;

class AnalyzerStartTask extends BukkitRunnable
{

   final Baymax plugin;


   AnalyzerStartTask(Baymax plugin)
   {
      this.plugin = plugin;
   }


   public void run()
   {
      Baymax.analyzer = new Analyzer();
   }

}
