/*
 * Builds InviteViewModel objects for Dagger. get() takes an AgentRepository from the stored
 * provider and passes it to newInstance, which calls the constructor. create() wraps a provider in
 * a new factory, and newInstance serves callers that already hold a repository.
 */
package com.a7p.agent.feature.invite;

import com.a7p.network.repository.AgentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteViewModel_Factory implements Factory<InviteViewModel> {
  /**
   * Read on each get(). Each call makes a new view model; repository sharing depends on the
   * provider's scope.
   */
  private final Provider<AgentRepository> agentRepositoryProvider;

  public InviteViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
  }

  @Override
  public InviteViewModel get() {
    return newInstance(agentRepositoryProvider.get());
  }

  public static InviteViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider) {
    return new InviteViewModel_Factory(agentRepositoryProvider);
  }

  public static InviteViewModel newInstance(AgentRepository agentRepository) {
    return new InviteViewModel(agentRepository);
  }
}
