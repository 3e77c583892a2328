/*
 * Dagger factory for ProfileViewModel, which needs both an AgentRepository and an AuthRepository.
 * get() pulls one of each from its two providers and passes them to newInstance in constructor
 * order, and create() wraps the providers in a new factory.
 */
package com.a7p.agent.feature.profile;

import com.a7p.network.repository.AgentRepository;
import com.a7p.network.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AgentRepository> agentRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public ProfileViewModel_Factory(Provider<AgentRepository> agentRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Both providers are queried on every call, so each get() builds a new ViewModel. The argument
    // order (agent repository, then auth repository) must match the constructor's.
    return newInstance(agentRepositoryProvider.get(), authRepositoryProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<AgentRepository> agentRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new ProfileViewModel_Factory(agentRepositoryProvider, authRepositoryProvider);
  }

  public static ProfileViewModel newInstance(AgentRepository agentRepository,
      AuthRepository authRepository) {
    return new ProfileViewModel(agentRepository, authRepository);
  }
}
