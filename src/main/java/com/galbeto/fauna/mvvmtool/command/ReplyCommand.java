package com.galbeto.fauna.mvvmtool.command;

import java.io.Serializable;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * A command a view runs when it is used: an action, or a consumer of the value it hands on.
 */
public class ReplyCommand<T> implements Serializable {
  private transient Action execute;
  private transient Consumer<T> consumer;

  public ReplyCommand(Action execute) {
    this.execute = execute;
  }

  public ReplyCommand(Consumer<T> consumer) {
    this.consumer = consumer;
  }

  public void execute() {
    if (execute != null) {
      try {
        execute.run();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void execute(T parameter) {
    if (consumer != null) {
      try {
        consumer.accept(parameter);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      execute();
    }
  }
}
